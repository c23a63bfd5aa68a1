/*
 * Forwards the primary sync task's lifecycle to the controller's delegate. Start reports status 1
 * with true, and finish reports status 2 with the task's success flag; progress and errors are
 * ignored.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

final class PrimarySyncTaskListener implements TaskListener {
  private DictionarySyncControllerBase controller;

  PrimarySyncTaskListener(DictionarySyncControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void onTaskStart() {
    controller.delegate.onSyncStatusUpdated(1, true);
  }

  @Override
  public void onTaskFinished(boolean success, Object result) {
    controller.delegate.onSyncStatusUpdated(2, success);
  }

  @Override
  public void onTaskProgress(int progress) {
    // do nothing
  }

  @Override
  public void onTaskError(int taskId) {
    // do nothing
  }
}
