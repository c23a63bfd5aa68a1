package unnamed;

/** Null-safe object comparison. */
public final class ObjectUtils {
  private ObjectUtils() {
  }

  /** Whether {@code a} and {@code b} are both null or equal to each other. */
  public static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
