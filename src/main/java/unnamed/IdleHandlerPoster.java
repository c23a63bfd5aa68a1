/*
 * Runnable that registers its IdleWaiter on the message queue of the looper of whichever thread
 * runs it.
 */
package unnamed;

import android.os.Looper;

public final class IdleHandlerPoster implements Runnable {
    private IdleWaiter idleHandler;

    public IdleHandlerPoster(IdleWaiter idleHandler) {
        this.idleHandler = idleHandler;
    }

    @Override
    public void run() {
        Looper.myQueue().addIdleHandler(this.idleHandler);
    }
}
