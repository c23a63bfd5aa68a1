package unnamed;

import android.os.AsyncTask;

import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

import java.util.ArrayList;

/**
 * An asynchronous task which allows the caller to be informed about its
 * state at any time.
 */
public abstract class ListenableAsyncTask<Params, Progress, Result>
    extends AsyncTask<Params, Progress, Result> {

  /**
   * Not synchronized. AsyncTask runs onPreExecute, onPostExecute and onCancelled on the main
   * thread, but updateProgress and reportError call listeners on whatever thread calls them.
   */
  private final ArrayList<TaskListener> mListeners = new ArrayList<TaskListener>();

  /**
   * The result object returned by the asynchronous task.
   */
  protected Object getResultObject() {
    // Subclasses override this. The default null is passed to every onTaskFinished.
    return null;
  }

  /**
   * Adds a completion listener.
   */
  public final ListenableAsyncTask<Params, Progress, Result> addListener(TaskListener listener) {
    if (listener != null) {
      // Null is ignored. A listener added twice is notified twice.
      mListeners.add(listener);
    }
    // Returns this so calls can be chained, as TaskScheduler.startTask does.
    return this;
  }

  /**
   * Handles the start of task execution. Notifies all listeners
   * about the task's start of execution.
   */
  @Override
  protected void onPreExecute() {
    for (TaskListener listener : mListeners) {
      listener.onTaskStart();
    }
  }

  /**
   * Handles the completion of task execution. Notifies all listeners
   * that the task is finished running.
   */
  @Override
  protected void onPostExecute(Result success) {
    runFinally(Boolean.TRUE.equals(success));
  }

  /**
   * Handles the cancellation of task execution. Notifies all listeners
   * that the task is finished running.
   */
  @Override
  protected void onCancelled(Result result) {
    runFinally(Boolean.TRUE.equals(result));
  }

  /**
   * Handles the cancellation of task execution. Notifies all listeners
   * that the task is finished running.
   */
  @Override
  protected void onCancelled() {
    // The no-argument variant always reports failure.
    runFinally(false);
  }

  /**
   * Helper method to notify all listeners about the task completion.
   */
  protected void runFinally(boolean success) {
    for (TaskListener listener : mListeners) {
      // getResultObject is called once per listener.
      listener.onTaskFinished(success, getResultObject());
    }
  }

  /**
   * Notifies all listeners about the progress made so far.
   */
  public final void updateProgress(int percent) {
    for (TaskListener listener : mListeners) {
      listener.onTaskProgress(percent);
    }
  }

  /**
   * Informs all listeners about an occurred error.
   * @param resourceId the error to report
   */
  public final void reportError(int resourceId) {
    for (TaskListener listener : mListeners) {
      listener.onTaskError(resourceId);
    }
  }
}
