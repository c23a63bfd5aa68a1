/*
 * Forwards the secondary sync task's lifecycle to the controller's delegate. Start reports status
 * 3 with true, and finish reports status 4 with the task's success flag; progress and errors are
 * ignored.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

final class SecondarySyncTaskListener implements TaskListener {
  private DictionarySyncControllerBase controller;

  SecondarySyncTaskListener(DictionarySyncControllerBase controller) {
    this.controller = controller;
  }

  @Override
  public void onTaskStart() {
    controller.delegate.onSyncStatusUpdated(3, true);
  }

  @Override
  public void onTaskFinished(boolean success, Object result) {
    controller.delegate.onSyncStatusUpdated(4, success);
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
