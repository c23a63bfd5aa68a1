/*
 * Result stored once and guarded by lock. readyLatch reaches zero when the first result is stored.
 * Callbacks added before then are queued and run at that moment, while later ones run at once.
 * setResult ignores calls after cancel or after setFailedResult has set a failure, and otherwise
 * rejects a second result. cancel stores a failed result built by the subclass and blocks further
 * results.
 */
package unnamed;

import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class PendingResult implements ResultHolder, ExportResult {
  private volatile ApiStatus result;
  private volatile boolean consumed;
  private boolean cancelled;
  private Object lock = new Object();
  private boolean resultSet;
  private final CountDownLatch readyLatch = new CountDownLatch(1);
  private ArrayList pendingCallbacks = new ArrayList();

  protected PendingResult(Looper looper) {
    new ResultHandler(looper);
  }

  protected abstract ApiStatus createFailedResult(Status status);

  public final void setFailedResult(Status status) {
    synchronized (lock) {
      if (!isReady()) {
        setResult(createFailedResult(status));
        resultSet = true;
      }
    }
  }

  public final void addResultCallback(PendingCallback callback) {
    Preconditions.checkState(!consumed, "Result has already been consumed.");

    synchronized (lock) {
      if (isReady()) {
        ApiStatus result = this.result;
        callback.onResultAvailable();
      } else {
        pendingCallbacks.add(callback);
      }
    }
  }

  public final void setResult(ApiStatus result) {
    synchronized (lock) {
      // A result set by setFailedResult or cancel is kept silently here, instead of failing the
      // ready check below.
      if ((resultSet) || (cancelled)) {
        return;
      }
      Preconditions.checkState(!isReady(), "Results have already been set");
      Preconditions.checkState(!consumed, "Result has already been consumed");

      setResultInternal(result);
    }
  }
  private void setResultInternal(ApiStatus result) {
    this.result = result;
    readyLatch.countDown();
    result = this.result;

    // Callbacks run while lock is still held, since both callers of this method hold it.
    for (PendingCallback callback : (ArrayList<PendingCallback>) pendingCallbacks) {
      callback.onResultAvailable();
    }

    pendingCallbacks.clear();
  }

  public final boolean isReady() {
    // The latch counts down from 1, so ready means a result has been stored.
    return readyLatch.getCount() == 0L;
  }

  public void cancel() {
    synchronized (lock) {
      if (cancelled) {
        return;
      }
      if (consumed) {
      }
      cancelled = true;
      setResultInternal(createFailedResult(Status.c));
    }
  }
}
