package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * Listener informed by a {@link unnamed.ListenableAsyncTask} about its start, progress, errors and
 * completion.
 */
public interface TaskListener {
  /** Called on the main thread before the task starts running. */
  void onTaskStart();

  /** Called when the task reports {@code progress} percent done. */
  void onTaskProgress(int progress);

  /** Called when the task finished, was cancelled or failed; {@code result} is its result object. */
  void onTaskFinished(boolean success, Object result);

  /** Called when the task reports the error {@code error} (a resource id). */
  void onTaskError(int error);
}
