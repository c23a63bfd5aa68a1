/*
 * When run, reports text before the cursor from the owner's IME delegate through setResult, or
 * null when the owner's IME says this token's messages are to be discarded.
 */
package unnamed;

import android.os.Handler;

final class TextBeforeCursorRequest extends HandlerResultWaiter {
  private AsyncImeWrapper owner;
  private int token;
  private int start;
  private int length;

  TextBeforeCursorRequest(
      AsyncImeWrapper owner, Handler handler, int token, int start, int length) {
    super(handler);
    this.owner = owner;
    this.token = token;
    this.start = start;
    this.length = length;
  }

  @Override
  public void run() {
    setResult(owner.ime.shouldDiscardMessage(token)
        ? null
        : owner.ime.mImeDelegate.getTextBeforeCursor(start, length));
  }
}
