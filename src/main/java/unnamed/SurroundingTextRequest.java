/*
 * When run, fetches surrounding text from the owner's IME delegate and reports it through
 * setResult. It reports null instead when the owner's IME says messages with this token are to be
 * discarded.
 */
package unnamed;

import android.os.Handler;

final class SurroundingTextRequest extends HandlerResultWaiter {
  private AsyncImeWrapper owner;
  private int token;
  private int start;
  private int before;
  private int after;

  SurroundingTextRequest(
      AsyncImeWrapper owner, Handler handler, int token, int start, int before, int after) {
    super(handler);
    this.owner = owner;
    this.token = token;
    this.start = start;
    this.before = before;
    this.after = after;
  }

  @Override
  public void run() {
    setResult(owner.ime.shouldDiscardMessage(token)
        ? null
        : owner.ime.mImeDelegate.getSurroundingText(start, before, after));
  }
}
