/*
 * Starts a batch edit on the holder's input connection when run, but only if the session captured
 * at construction is still the current one.
 */
package unnamed;

final class BeginBatchEditTask implements Runnable {
    private InputConnectionHolder outer;
    private int sessionId;

    BeginBatchEditTask(InputConnectionHolder outer, int sessionId) {
        this.outer = outer;
        this.sessionId = sessionId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.beginBatchEdit();
        }
    }
}
