/*
 * Defers setComposingRegion(start, end) on the holder's input connection. Running it after the
 * holder's session id has changed does nothing, so a region meant for an earlier session is not
 * applied.
 */
package unnamed;

final class SetComposingRegionTask implements Runnable {
    private InputConnectionHolder outer;
    private int sessionId;
    private int start;
    private int end;

    SetComposingRegionTask(InputConnectionHolder outer, int sessionId, int start, int end) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.start = start;
        this.end = end;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.setComposingRegion(this.start, this.end);
        }
    }
}
