package unnamed;

/**
 * Describes the destination of a key press.
 */
public enum KeyTarget {
  /**
   * ordinal() follows this declaration order.
   */
  IME,
  DELETE,
  OTHER
};
