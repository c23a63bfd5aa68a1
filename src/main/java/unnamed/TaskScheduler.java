package unnamed;

import android.os.Looper;
import android.os.Message;

import com.google.android.apps.inputmethod.libs.framework.core.TaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Schedules background tasks with an optional delay and automatic handling
 * of multiple tasks. Ensures only one task is running at a time.
 */
public final class TaskScheduler implements TaskListener {

  private final TaskHandler handler;

  /**
   * Holds the factory of each task that is scheduled but not started. startTask removes it.
   */
  private final HashMap factories;
  /**
   * Keys whose delay ran out while another task was running, kept in FIFO order.
   */
  final ArrayDeque pending;

  ListenableAsyncTask currentTask;
  private String currentKey;

  private static TaskScheduler instance;

  /**
   * Gets the global instance of the scheduler.
   */
  public static TaskScheduler getInstance() {
    if (instance == null) {
      instance = new TaskScheduler();
      // Set after construction; until then TaskHandler drops its messages.
      instance.handler.setOwner(instance);
    }
    return instance;
  }

  private TaskScheduler() {
    factories = MapFactory.newHashMap();
    pending = new ArrayDeque();
    // Start messages are handled on the main thread.
    handler = new TaskHandler(Looper.getMainLooper());
  }

  /**
   * Adds a new task to the schedule. In case an existing task with the same
   * key is already scheduled or is running, the old task gets canceled in
   * advance.
   *
   * @param key the key to identify the task
   * @param factory the factory which will create the task
   * @param delay the delay before the task starts, in milliseconds
   */
  public synchronized void schedule(String key, TaskFactory factory, long delay) {
    // Interning makes equal keys the same object, because Handler.removeMessages matches msg.obj
    // by identity.
    key = key.intern();
    cancel(key, false);
    Message msg = handler.obtainMessage(1, key);
    handler.sendMessageDelayed(msg, delay);
    // Stored after cancel, so the old factory for this key is not kept.
    factories.put(key, factory);
  }

  /**
   * Checks if the given task is executing at the moment.
   *
   * @param key the key to identify the task
   * @return {@code true} if the task is running or {@code false} otherwise
   */
  public synchronized boolean isRunning(String key) {
    return currentKey != null && currentKey.equals(key);
  }

  /**
   * Cancels a task that is either scheduled or executing by removing
   * its factory.
   *
   * @param key the key to identify the task
   * @param mayInterrupt {@code true} if the task should be stopped while
   *        it is running or {@code false} otherwise
   */
  public synchronized void cancel(String key, boolean mayInterrupt) {
    key = key.intern();

    if (isRunning(key)) {
      // A cancelled running task still ends in onTaskFinished, which starts the next pending key.
      currentTask.cancel(mayInterrupt);
    }

    if (pending.contains(key)) {
      pending.remove(key);
    }

    handler.removeMessages(1, key);

    factories.remove(key);
  }

  @Override
  public void onTaskStart() {
  }

  @Override
  public synchronized void onTaskFinished(boolean success, Object result) {
    currentTask = null;
    currentKey = null;

    // Pending keys start one at a time, oldest first.
    String key = (String) pending.poll();
    if (key != null) {
      startTask(key);
    }
  }

  @Override
  public void onTaskError(int resourceId) {
  }

  synchronized void startTask(String key) {
    // The factory is present because cancel removes both the message and the pending key along
    // with it.
    TaskFactory factory = (TaskFactory) factories.get(key);
    ListenableAsyncTask task = factory.createTask(key);
    factories.remove(key);
    // addListener returns the task itself, so the scheduler hears when it finishes.
    currentTask = task.addListener(this);
    currentKey = key;
    // Scheduled tasks take no parameters; an empty Void[] suits both raw and Void-typed tasks.
    ((ListenableAsyncTask<Void, ?, ?>) task).execute();
  }

  @Override
  public void onTaskProgress(int percent) {
  }
}
