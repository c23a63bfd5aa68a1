package unnamed;

/** The checks of {@link Preconditions2} under the name the first-run and file-cleaning code uses. */
public final class Checks {
  private Checks() {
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
}
