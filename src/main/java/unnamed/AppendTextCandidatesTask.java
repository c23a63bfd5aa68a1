/*
 * Defers an appendTextCandidates call on the holder's input connection as a Runnable, and drops it
 * if the holder's session has changed since the task was created.
 */
package unnamed;

import java.util.List;

final class AppendTextCandidatesTask implements Runnable {
    private List candidates;
    private InputConnectionHolder outer;
    private boolean flag;
    private int sessionId;
    private CompletionCandidate candidateSource;

    AppendTextCandidatesTask(InputConnectionHolder outer, int sessionId, List candidates, CompletionCandidate candidateSource, boolean flag) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.candidates = candidates;
        this.candidateSource = candidateSource;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The session is compared when the task runs, not when it is built, so a task queued for
        // an older session does nothing.
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.appendTextCandidates(this.candidates, this.candidateSource, this.flag);
        }
    }
}
