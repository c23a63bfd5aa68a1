package unnamed;

/**
 * The text around the cursor of the editor: before the cursor, the selection and after the cursor.
 */
public final class SurroundingText {
  public final CharSequence textBeforeCursor;
  public final CharSequence selectedText;
  public final CharSequence textAfterCursor;

  public SurroundingText(
      CharSequence textBeforeCursor, CharSequence selectedText, CharSequence textAfterCursor) {
    this.textBeforeCursor = textBeforeCursor;
    this.selectedText = selectedText;
    this.textAfterCursor = textAfterCursor;
  }
}
