package unnamed;

import java.lang.reflect.Array;

/** Array helpers. */
public final class ArrayUtils {
  private ArrayUtils() {
  }

  /** A new array of {@code type} with no elements. */
  @SuppressWarnings("unchecked")
  public static <T> T[] emptyArray(Class<T> type) {
    return (T[]) Array.newInstance(type, 0);
  }
}
