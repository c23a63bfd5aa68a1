/*
 * Notifies the holder's input connection through textCandidatesUpdated with the captured flag, but
 * only if the session the task was created for is still current.
 */
package unnamed;

final class TextCandidatesUpdatedTask implements Runnable {
    private boolean flag;
    private InputConnectionHolder outer;
    private int sessionId;

    TextCandidatesUpdatedTask(InputConnectionHolder outer, int sessionId, boolean flag) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.textCandidatesUpdated(this.flag);
        }
    }
}
