package unnamed;

import android.os.Handler;

/**
 * The HandlerResultWaiter runs on one thread, pass its {@link Runnable} of {@link #run()}
 * to a {@link Handler}, and give away its cpu time to wait for the {@link Runnable} to finish
 * and return a result, and then waiter will be notified, it wakes up and return the result.
 */
public abstract class HandlerResultWaiter implements Runnable {
  private final Handler handler;
  private Object result;
  private boolean resultReady;

  public HandlerResultWaiter(Handler handler) {
    this.handler = handler;
  }

  /**
   * The method for the caller to wait for the result finish offering.
   *
   * @return the result passed to {@link #setResult(Object)}, or {@code null}
   *         if this could not be posted to the handler
   */
  public final synchronized Object waitForResult() {
    // Cleared so a result from an earlier call is not returned.
    resultReady = false;
    if (handler.post(this)) {
      // The loop covers spurious wakeups. Interrupts are ignored, so this returns only once run
      // calls setResult. Called on the handler's own thread, run could never execute.
      while (!resultReady) {
        try {
          wait();
        } catch (InterruptedException e) {
          // just continue
        }
      }

      return result;
    } else {
      return null;
    }
  }

  /**
   * Stores the result, and notifies the waiting caller.
   *
   * @param result the result to hand to the waiting caller
   */
  public final synchronized void setResult(Object result) {
    this.result = result;
    resultReady = true;
    // Wakes a single waiter.
    notify();
  }
}
