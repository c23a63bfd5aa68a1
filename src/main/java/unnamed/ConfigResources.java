package unnamed;

public final class ConfigResources {
  /**
   * Compile-time constant, so callers inline it and must be rebuilt if it changes.
   */
  public static final int configResId = 2131296257;

  /** Whether the full handwriting keyboard is used: the bool at configResId. */
  public static final int config_enable_handwriting = configResId;
}
