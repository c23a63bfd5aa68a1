package unnamed;

import java.util.Arrays;

/** Object array helpers. */
public final class ObjectArrays {
  private ObjectArrays() {
  }

  /**
   * A copy of {@code original} of length {@code newLength}, cut short or filled up with nulls,
   * with the same component type.
   */
  public static <T> T[] arraysCopyOf(T[] original, int newLength) {
    return Arrays.copyOf(original, newLength);
  }
}
