package unnamed;

import java.util.Arrays;
import java.util.Collection;

/**
 * Static helper methods for {@code long} arrays.
 *
 */
public final class LongArrays {

  static {
    // character-to-digit table; it is built here but not kept
    byte[] digits = new byte[128];
    Arrays.fill(digits, (byte) -1);

    for (int i = 0; i <= 9; i++) {
      digits['0' + i] = (byte) i;
    }

    for (int i = 0; i <= 26; i++) {
      digits['A' + i] = (byte) (10 + i);
      digits['a' + i] = (byte) (10 + i);
    }
  }

  // index of the first occurrence of target in array[start, end), or -1
  static int indexOf(long[] array, long target, int start, int end) {
    for (int i = start; i < end; i++) {
      if (array[i] == target) {
        return i;
      }
    }
    return -1;
  }

  // index of the last occurrence of target in array[start, end), or -1
  static int lastIndexOf(long[] array, long target, int start, int end) {
    // The scan runs backward, so the highest index in [start, end) wins.
    for (int i = end - 1; i >= start; i--) {
      if (array[i] == target) {
        return i;
      }
    }
    return -1;
  }

  public static int hash(long value) {
    // Folds the high 32 bits into the low 32, giving the same value as Long.hashCode. Example:
    // 1L<<32 hashes to 1, and -1L hashes to 0.
    return (int) (value ^ (value >>> 32));
  }

  public static long[] toLongArray(Collection collection) {
    if (collection instanceof LongArrayView) {
      return ((LongArrayView) collection).toLongArray();
    }

    Object[] boxedArray = collection.toArray();
    int len = boxedArray.length;
    long[] array = new long[len];
    for (int i = 0; i < len; i++) {
      // A null element is rejected, and a non-Number throws ClassCastException. Other elements are
      // narrowed with longValue, e.g. 2.9 becomes 2.
      array[i] = ((Number) Preconditions.checkNotNull(boxedArray[i])).longValue();
    }
    return array;
  }

  
}
