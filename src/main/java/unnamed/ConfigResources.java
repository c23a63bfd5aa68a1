package unnamed;

public final class ConfigResources {
  /**
   * Compile-time constant, so callers inline it and must be rebuilt if it changes.
   */
  public static final int configResId = 2131296257;
}
