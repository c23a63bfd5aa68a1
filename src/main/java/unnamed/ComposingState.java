package unnamed;

/**
 * Who holds the text being composed: nobody, the editor (as composing text) or the keyboard (which
 * shows it itself). Integer constants compared by value.
 */
public final class ComposingState {
  public static final int NONE = 0;
  public static final int TEXT = 1;
  public static final int KEYBOARD = 2;

  private ComposingState() {
  }
}
