package unnamed;

/** Starts {@link ToStringBuilder}s. */
public final class ToStringHelper {
  private ToStringHelper() {
  }

  /** A builder of "{@code SimpleName{name=value, ...}}" for an instance of {@code cls}. */
  public static ToStringBuilder of(Class<?> cls) {
    return new ToStringBuilder(cls.getSimpleName());
  }

  /** Same as {@link #of(Class)}. */
  public static ToStringBuilder forClass(Class<?> cls) {
    return of(cls);
  }
}
