/*
 * Wraps a deferred commitText call so it can be posted as a Runnable, with the text, flag and
 * cursor position captured at construction.
 */
package unnamed;

final class CommitTextTask implements Runnable {
    private boolean flag;
    private int newCursorPosition;
    private InputConnectionHolder outer;
    private int sessionId;
    private CharSequence text;

    CommitTextTask(InputConnectionHolder outer, int sessionId, CharSequence text, boolean flag, int newCursorPosition) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.text = text;
        this.flag = flag;
        this.newCursorPosition = newCursorPosition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Skips the commit if the holder has moved to another session since this task was built.
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.commitText(this.text, this.flag, this.newCursorPosition);
        }
    }
}
