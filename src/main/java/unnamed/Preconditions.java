package unnamed;

/** The checks of {@link Preconditions2} under the name the settings and service-client code uses. */
public final class Preconditions {
  private Preconditions() {
  }

  /** See {@link Preconditions2#checkNotNull(Object)}. */
  public static <T> T checkNotNull(T reference) {
    return Preconditions2.checkNotNull(reference);
  }

  /** See {@link Preconditions2#checkNotNull(Object, Object)}. */
  public static <T> T checkNotNull(T reference, Object errorMessage) {
    return Preconditions2.checkNotNull(reference, errorMessage);
  }

  /** See {@link Preconditions2#checkArgument(boolean)}. */
  public static void checkArgument(boolean expression) {
    Preconditions2.checkArgument(expression);
  }

  /** See {@link Preconditions2#checkArgument(boolean, Object)}. */
  public static void checkArgument(boolean expression, Object errorMessage) {
    Preconditions2.checkArgument(expression, errorMessage);
  }

  /** See {@link Preconditions2#checkState(boolean)}. */
  public static void checkState(boolean expression) {
    Preconditions2.checkState(expression);
  }

  /** See {@link Preconditions2#checkState(boolean, Object)}. */
  public static void checkState(boolean expression, Object errorMessage) {
    Preconditions2.checkState(expression, errorMessage);
  }

  /** See {@link Preconditions2#format(String, Object...)}. */
  public static String format(String template, Object... args) {
    return Preconditions2.format(template, args);
  }
}
