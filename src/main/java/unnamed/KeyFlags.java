package unnamed;

/** {@link DebugFlags#DEBUG} under the name the user dictionary migration uses. */
public final class KeyFlags {
  /** Same as {@link DebugFlags#DEBUG}. */
  public static final boolean DEBUG = DebugFlags.DEBUG;

  private KeyFlags() {
  }
}
