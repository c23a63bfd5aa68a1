/*
 * Sends one KeyData to the holder's input connection when run, but only while the holder's current
 * session id equals the one captured at construction. Keys queued for a previous session are
 * dropped.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

final class SendKeyDataTask implements Runnable {
    private KeyData keyData;
    private InputConnectionHolder outer;
    private int sessionId;

    SendKeyDataTask(InputConnectionHolder outer, int sessionId, KeyData keyData) {
        this.outer = outer;
        this.sessionId = sessionId;
        this.keyData = keyData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.sessionId == this.outer.currentSessionId) {
            this.outer.inputConnection.sendKeyData(this.keyData);
        }
    }
}
