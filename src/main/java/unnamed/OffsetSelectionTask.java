/*
 * Applies offsetSelection(start, end) to the holder's input connection when run, provided the
 * holder is still on the session this task was created for. Otherwise nothing happens.
 */
package unnamed;

final class OffsetSelectionTask implements Runnable {
    private InputConnectionHolder outer;
    private int sessionId;
    private int start;
    private int end;

    OffsetSelectionTask(InputConnectionHolder outer, int sessionId, int start, int end) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.start = start;
        this.end = end;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.offsetSelection(this.start, this.end);
        }
    }
}
