package unnamed;

/**
 * A bidirectional map from two characters to two characters. The map is
 * immutable and a performance centric implementation from integer key to
 * integer value is used to reduce lookup time.
 *
 */
final class PairCharLookup {

  /**
   * Data array for the character conversion table. Each element is 4 UTF-16
   * characters in the order of s1, s2, t1, t2 where (s1 s2, t1 t2) is a
   * conversion pair, sorted by the source characters.
   */
  private char[] codeTable;

  /**
   * Short index table for sorting the character conversion in codeTable by its
   * target characters. Each index element is the index of an entry in
   * codeTable.
   */
  private short[] indexTable;

  public PairCharLookup(ChineseScriptConverter char2x2Database) {
    codeTable = char2x2Database.loadCharTable(ResourceDimenIds.firstDimen);
    indexTable = char2x2Database.loadIndexTable(ResourceDimenIds.thirdDimen);
  }

  /**
   * Return the number of entries stored in this lookup class.
   */
  private int size() {
    // Four chars per entry, so a 12-char table holds 3 entries; a null table reads as empty and
    // every lookup returns null.
    return codeTable == null ? 0 : codeTable.length >> 2;
  }

  /**
   * Return the entry at the given zero-based index.
   */
  private char[] pairAt(int index) {
    // Entry i starts at char 4*i; for example, entry 2 spans chars 8 to 11.
    return new char[] {
        codeTable[index << 2],
        codeTable[(index << 2) + 1]
    };
  }

  /**
   * Return the target entry at the given zero-based index.
   */
  private char[] secondPairAt(int index) {
    return new char[] {
        codeTable[(index << 2) + 2],
        codeTable[(index << 2) + 3]
    };
  }

  /**
   * Lookup a pair of characters in the original to map order.
   *
   * @param key1 the first character of the key.
   * @param key0 the second character the key.
   * @return the retrieved mapped value or null when not found.
   */
  public char[] lookupForward(char key1, char key0) {
    // The binary search requires codeTable sorted by first source char, then second.
    int left = 0;
    int right = size() - 1;
    while (left <= right) {
      // size is at most a char array length divided by four, so left + right cannot overflow.
      int mid = (left + right) >> 1;
      char[] entry = pairAt(mid);
      char x1 = entry[0];
      char x0 = entry[1];
      if (x1 < key1 || (x1 == key1 && x0 < key0)) {
        left = mid + 1;
      } else if (x1 > key1 || (x1 == key1) && (x0 > key0)) {
        right = mid - 1; 
      } else {
        return secondPairAt(mid);
      }
    }
    return null;
  }

  /**
   * Lookup a pair of characters in the inverse map order.
   *
   * @param key1 the first character of the key.
   * @param key0 the second character the key.
   * @return the retrieved mapped value or null when not found.
   */
  public char[] lookupReverse(char key1, char key0) {
    int left = 0;
    int right = size() - 1;
    while (left <= right) {
      int mid = (left + right) >> 1;
      // indexTable lists entry indices in target order, one per entry, so targets are searched
      // without a second table; short indices cap it at 32768 entries.
      int index = indexTable[mid];
      char[] entry = secondPairAt(index);
      char x1 = entry[0];
      char x0 = entry[1];
      if (x1 < key1 || (x1 == key1 && x0 < key0)) {
        left = mid + 1;
      } else if (x1 > key1 || (x1 == key1) && (x0 > key0)) {
        right = mid - 1; 
      } else {
        // When several entries share a target, which source pair is returned is unspecified.
        return pairAt(index);
      }
    }
    return null;
  }
}
