/*
 * Passes a candidate list to setReadingTextCandidates on the holder's input connection when run. A
 * session id check makes sure a list built for an earlier session is ignored.
 */
package unnamed;

import java.util.List;

final class SetReadingTextCandidatesTask implements Runnable {
    private List candidates;
    private InputConnectionHolder outer;
    private int sessionId;

    SetReadingTextCandidatesTask(InputConnectionHolder outer, int sessionId, List candidates) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.candidates = candidates;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.setReadingTextCandidates(this.candidates);
        }
    }
}
