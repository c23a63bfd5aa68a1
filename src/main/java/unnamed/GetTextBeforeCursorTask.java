/*
 * Fetches the text before the cursor from the holder's input connection and publishes it, or null,
 * through HandlerResultWaiter's setResult.
 */
package unnamed;

import android.os.Handler;

final class GetTextBeforeCursorTask extends HandlerResultWaiter {
    private int before;
    private InputConnectionHolder outer;
    private int sessionId;
    private int length;

    GetTextBeforeCursorTask(InputConnectionHolder outer, Handler handler, int sessionId, int before, int length) {
        super(handler);
        this.outer = outer;
        this.sessionId = sessionId;
        this.before = before;
        this.length = length;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CharSequence textBeforeCursor;
        // A session id mismatch means the connection now serves another session, so null is
        // reported instead of reading.
        if (this.sessionId == this.outer.currentSessionId) {
            textBeforeCursor = this.outer.inputConnection.getTextBeforeCursor(this.before, this.length);
        } else {
            textBeforeCursor = null;
        }
        // setResult is reached on both branches, so a caller waiting on the result gets null
        // rather than no answer.
        setResult(textBeforeCursor);
    }
}
