package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that starts or queues the tasks scheduled by the TaskScheduler.
 */
final class TaskHandler extends Handler {

  /**
   * Weak so this handler does not keep the scheduler alive. While null or cleared, messages are
   * ignored.
   */
  private WeakReference owner;

  public TaskHandler(Looper looper) {
    super(looper);
  }

  public void setOwner(TaskScheduler scheduler) {
    owner = new WeakReference(scheduler);
  }

  @Override
  public void handleMessage(Message msg) {
    TaskScheduler scheduler = owner != null ? (TaskScheduler) owner.get() : null;

    // If the owner no longer exists, do nothing.
    if (scheduler == null) {
      return;
    }

    // Process the current message, under the scheduler's lock like schedule and cancel.
    synchronized (scheduler) {
      switch (msg.what) {
        case 1:
          String key = (String) msg.obj;
          // Only one task runs at a time. A key that arrives meanwhile waits until onTaskFinished
          // starts it.
          if (scheduler.currentTask != null) {
            scheduler.pending.offer(key);
          } else {
            scheduler.startTask(key);
          }
          break;
      }
    }
  }
}
