package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Static helper methods for {@code int} arrays.
 * 
 */
public final class IntArrays {
  // index of the first occurrence of target in array[start, end), or -1
  static int indexOf(int[] array, int target, int start, int end) {
    for (int i = start; i < end; i++) {
      if (array[i] == target) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns a new {@code int} array containing all the values in {@code collection}.
   * A collection returned by {@link #asList} is copied from its backing range;
   * any other collection is converted element by element.
   *
   * @param collection the collection of {@code int}s to convert to an array
   * @return a new {@code int} array containing all the values in the collection
   */
  public static int[] toIntArray(Collection collection) {
    // A view is copied straight from its backing range, with no boxing.
    if (collection instanceof IntArrayView) {
      return ((IntArrayView) collection).toIntArray();
    }

    Object[] boxedArray = collection.toArray();
    int len = boxedArray.length;
    int[] array = new int[len];
    for (int i = 0; i < len; i++) {
      // Each element must be a non-null Number and is narrowed with intValue. For example, 3.7
      // becomes 3 and a Long of 2^32 becomes 0. A non-Number element throws ClassCastException.
      array[i] = ((Number) Preconditions.checkNotNull(boxedArray[i])).intValue();
    }
    return array;
  }

  /**
   * Returns a {@link List} that contains the elements in the given {@code array}.
   * Modifications through the list are directly mapped to
   * the backing array, and vice versa.
   * A pointer to the given array is retained.
   */
  public static List asList(int... array) {
    // an empty array gives the immutable empty list
    return (array.length == 0) ? Collections.emptyList() : new IntArrayView(array);
  }
}
