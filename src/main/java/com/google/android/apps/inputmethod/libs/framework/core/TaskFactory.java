package com.google.android.apps.inputmethod.libs.framework.core;

import unnamed.ListenableAsyncTask;

/**
 * Simple factory for creating a task by name.
 */
public interface TaskFactory {
  /**
   * Maps a task name to a task instance to run.
   */
  public ListenableAsyncTask createTask(String taskName);
}
