package unnamed;

/**
 * What a key's data is meant for: to be decoded by the IME, or to be committed as it is.
 */
public enum DisplayMode {
  DECODE,
  COMMIT;

  /**
   * Returns the constant that stands for this intention in key data. Each constant is its own
   * canonical form.
   */
  public DisplayMode canonical() {
    return this;
  }
}
