/*
 * Idle handler that lets another thread block until the queue it is added to first goes idle;
 * returning false removes it after one call, so it fires once.
 */
package unnamed;

import android.os.MessageQueue;

public final class IdleWaiter implements MessageQueue.IdleHandler {
    private boolean idle = false;

    @Override
    public final boolean queueIdle() {
        synchronized (this) {
            this.idle = true;
            notifyAll();
        }
        return false;
    }

    public void waitUntilIdle() {
        synchronized (this) {
            while (!this.idle) {
                try {
                    // Interrupts are swallowed and the wait resumes, so only queueIdle ends the
                    // wait.
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
