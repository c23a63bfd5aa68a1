/*
 * Ends a batch edit on the holder's input connection when run, skipped if the holder's current
 * session id no longer matches the captured one.
 */
package unnamed;

final class EndBatchEditTask implements Runnable {
    private InputConnectionHolder outer;
    private int sessionId;

    EndBatchEditTask(InputConnectionHolder outer, int sessionId) {
        this.outer = outer;
        this.sessionId = sessionId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.endBatchEdit();
        }
    }
}
