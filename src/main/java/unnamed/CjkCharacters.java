/*
 * Builds, once at class load, an immutable set of five CJK ideograph Unicode blocks by hashing
 * them into an open-addressed table; isCjk tests a code point's block against that set, isAscii
 * scans chars, and takeLast cuts a string by code points.
 */
package unnamed;

import java.util.Arrays;
import java.util.Set;

/**
 * Utility methods for CJK characters.
 */
public final class CjkCharacters {
  private static final Set CJK_BLOCKS;

  static {
    Object[] elements = {Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
        Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT};
    // Equals the number of entries in elements; the switch picks the empty, single or hashed form
    // from it.
    int count = 5;
    // Builds the set with a hash table, retrying with a smaller table if
    // duplicates were found.
    while (true) {
      ImmutableSet set;
      switch (count) {
        case 0:
          set = RegularImmutableSet.EMPTY;
          break;
        case 1:
          set = ImmutableSet.of(elements[0]);
          break;
        default:
          {
            int tableSize = ImmutableSet.chooseTableSize(count);
            Object[] table = new Object[tableSize];
            int mask = tableSize - 1;
            int index = 0;
            int uniques = 0;
            int hashCode = 0;
            while (index < count) {
              Object element = elements[index];
              if (element == null) {
                throw new NullPointerException("at index " + index);
              }
              int elementHash = element.hashCode();
              int probe = Hashing.smear(elementHash);
              int newUniques;
              while (true) {
                // Linear probing: a slot holding a different element sends the probe on to the
                // next slot.
                int slot = probe & mask;
                Object existing = table[slot];
                if (existing == null) {
                  newUniques = uniques + 1;
                  // Unique elements are packed to the front of elements in first-seen order, over
                  // slots already read.
                  elements[uniques] = element;
                  table[slot] = element;
                  // Summing element hashes gives the set's hash code, as Set.hashCode defines it.
                  hashCode += elementHash;
                  break;
                }
                if (existing.equals(element)) {
                  newUniques = uniques;
                  break;
                }
                probe++;
              }
              index++;
              uniques = newUniques;
            }
            // Nulls the tail left by dropped duplicates; with five distinct blocks uniques is 5
            // and nothing is cleared.
            Arrays.fill(elements, uniques, count, null);
            if (uniques == 1) {
              Object element = elements[0];
              set = new SingletonImmutableSet(element, hashCode);
              break;
            }
            // Fewer distinct elements may need a smaller table; the loop then rebuilds from the
            // compacted prefix.
            if (tableSize != ImmutableSet.chooseTableSize(uniques)) {
              count = uniques;
              continue;
            }
            Object[] uniqueElements = uniques < 5
                ? ObjectArrays.arraysCopyOf(elements, uniques) : elements;
            set = new RegularImmutableSet(uniqueElements, hashCode, table, mask);
            break;
          }
      }
      CJK_BLOCKS = set;
      break;
    }
  }

  /**
   * Returns true if the code point belongs to one of the CJK ideograph
   * blocks.
   */
  public static boolean isCjk(int c) {
    // Code points below 0x3400 precede every listed block, so they return false without a block
    // lookup.
    return c >= 0x3400 && CJK_BLOCKS.contains(Character.UnicodeBlock.of(c));
  }

  /**
   * Returns true if the text is composed exclusively using ASCII
   * characters.
   */
  public static boolean isAscii(String text) {
    int len = text.length();
    for (int i = 0; i < len; ++i) {
      // Any char at 0x7f or above gives false; an empty string gives true.
      if (text.charAt(i) >= 0x7f) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the substring formed by taking the last actual characters
   * (i.e. code points) in the passed string.
   */
  public static String takeLast(String text, int n) {
    // Steps n code points back so surrogate pairs stay whole, and throws IndexOutOfBoundsException
    // when the string has fewer than n.
    int i = text.offsetByCodePoints(text.length(), -n);
    return text.substring(i);
  }
}
