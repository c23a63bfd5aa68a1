/*
 * Reads surrounding text from the holder's input connection and hands it to HandlerResultWaiter
 * through setResult, using the handler given to the superclass.
 */
package unnamed;

import android.os.Handler;

final class GetSurroundingTextTask extends HandlerResultWaiter {
    private int before;
    private int after;
    private InputConnectionHolder outer;
    private int sessionId;
    private int length;

    GetSurroundingTextTask(InputConnectionHolder outer, Handler handler, int sessionId, int before, int after, int length) {
        super(handler);
        this.outer = outer;
        this.sessionId = sessionId;
        this.before = before;
        this.after = after;
        this.length = length;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A stale session yields null rather than text from a different editor, so callers must
        // treat null as no result.
        setResult(this.sessionId == this.outer.currentSessionId ? this.outer.inputConnection.getSurroundingText(this.before, this.after, this.length) : null);
    }
}
