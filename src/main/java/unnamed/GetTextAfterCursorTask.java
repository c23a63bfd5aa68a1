/*
 * Fetches the text after the cursor from the holder's input connection and reports it through
 * HandlerResultWaiter's setResult.
 */
package unnamed;

import android.os.Handler;

final class GetTextAfterCursorTask extends HandlerResultWaiter {
    private int before;
    private InputConnectionHolder outer;
    private int sessionId;
    private int length;

    GetTextAfterCursorTask(InputConnectionHolder outer, Handler handler, int sessionId, int before, int length) {
        super(handler);
        this.outer = outer;
        this.sessionId = sessionId;
        this.before = before;
        this.length = length;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CharSequence textAfterCursor;
        // Only the session captured at construction may read. If the holder has switched sessions,
        // the result is null.
        if (this.sessionId == this.outer.currentSessionId) {
            textAfterCursor = this.outer.inputConnection.getTextAfterCursor(this.before, this.length);
        } else {
            textAfterCursor = null;
        }
        setResult(textAfterCursor);
    }
}
