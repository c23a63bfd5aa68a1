/*
 * Idle-timeout task for ClearcutLoggerImpl: it disconnects and drops the managed client once no
 * upload has pushed the deadline past now.
 */
package unnamed;

import android.util.Log;

final class DisconnectRunnable implements Runnable {
    private ClearcutLoggerImpl owner;

    DisconnectRunnable(ClearcutLoggerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (this.owner.timerLock) {
            // Both checks run under timerLock, so an upload cannot extend the deadline or swap the
            // client in between; the next upload creates a fresh client.
            if (this.owner.lastUseTime <= this.owner.clock.now() && this.owner.client != null) {
                Log.i("ClearcutLoggerApiImpl", "disconnect managed GoogleApiClient");
                this.owner.client.disconnect();
                this.owner.client = null;
            }
        }
    }
}
