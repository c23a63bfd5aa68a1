package unnamed;

public enum EventType {
  // IMPORTANT: Do not add a new type between existing types.
  PRESS(),                // User presses a key.
  LONG_PRESS(),           // Long press on a key.
  SLIDE_UP(),             // Finger slides upwards from a key.
  SLIDE_DOWN(),           // Finger slides downwards from a key.
  SLIDE_LEFT(),           // Finger slides leftwards from a key.
  SLIDE_RIGHT(),          // Finger slides rightwards from a key.
  DOUBLE_TAP(),           // Finger taps on a key twice.
  DOWN(),
  UP(),
  ON_FOCUS();

  private EventType() {
  }

  /**
   * Indexes by ordinal, so constant order fixes each number; an out-of-range n throws
   * ArrayIndexOutOfBoundsException.
   */
  public static EventType valueOf(int n) {
    return values()[n];
  }
}
