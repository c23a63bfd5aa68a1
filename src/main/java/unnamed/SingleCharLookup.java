package unnamed;

/**
 * A simple bi-directional maping from character to character. The maping is immutable and a
 * performance centric implementation from integer key to integer value is used to reduce lookup
 * time.
 *
 */
final class SingleCharLookup {

  /**
   * Data array for the character conversion table. Each element is 2 UTF-16
   * characters in the order of src, tgt where (src, tgt) is a conversion pair.
   */
  private char[] codeTable;

  /**
   * Short index table for sorting the character conversion in codeTable by its target character.
   */
  private short[] indexTable;

  public SingleCharLookup(ChineseScriptConverter char1x1Database) {
    codeTable = char1x1Database.loadCharTable(ResourceDimenIds.secondDimen);
    indexTable = char1x1Database.loadIndexTable(ResourceDimenIds.fourthDimen);
  }

  /**
   * Return the number of entries stored in this lookup class.
   */
  private int size() {
    // Two chars per entry; a null table reads as empty, so lookups return the input unchanged.
    return codeTable == null ? 0 : codeTable.length >> 1;
  }

  /**
   * Return the key at the given zero-based index.
   */
  private char keyAt(int index) {
    // Entry i keeps its key at 2*i and its value at 2*i+1; for example, entry 3 uses chars 6 and
    // 7.
    return codeTable[index << 1];
  }

  /**
   * Return the value at the given zero-based index.
   */
  private char valueAt(int index) {
    return codeTable[(index << 1) + 1];
  }

  /**
   * Lookup a character in the original to map order.
   *
   * @param key the key.
   * @return the retrieved mapped value or {@code key} when not found.
   */
  public char mapChar(char key) {
    // The binary search requires codeTable sorted by key.
    int left = 0;
    int right = size() - 1;
    while (left <= right) {
      int mid = (left + right) >> 1;
      char entryKey = keyAt(mid);
      if (entryKey < key) {
        left = mid + 1;
      } else if (entryKey > key) {
        right = mid - 1;
      } else {
        return valueAt(mid);
      }
    }
    // Unmapped characters pass through unchanged, so a miss cannot be told from a self-mapping.
    return key;
  }

  /**
   * Lookup a character in the inverse map order.
   *
   * @param value the value to be searched.
   * @return the retrieved mapped key or {@code value} when not found.
   */
  public char reverseMapChar(char value) {
    int left = 0;
    int right = size() - 1;
    while (left <= right) {
      int mid = (left + right) >> 1;
      // indexTable orders entries by value; short indices cap the table at 32768 entries.
      int index = indexTable[mid];
      char entryValue = valueAt(index);
      if (entryValue < value) {
        left = mid + 1;
      } else if (entryValue > value) {
        right = mid - 1;
      } else {
        // When several keys share one value, which key is returned is unspecified.
        return keyAt(index);
      }
    }
    return value;
  }
}
