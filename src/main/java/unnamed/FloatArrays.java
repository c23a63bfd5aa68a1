package unnamed;

/**
 * Static helper methods for {@code float} arrays.
 *
 */
public final class FloatArrays {
  // index of the first occurrence of target in array[start, end), or -1
  static int indexOf(float[] array, float target, int start, int end) {
    for (int i = start; i < end; i++) {
      // The comparison uses ==, so NaN is never found and 0.0f matches -0.0f.
      if (array[i] == target) {
        return i;
      }
    }
    return -1;
  }
}
