package com.google.android.apps.inputmethod.libs.dataservice.preference;

/**
 * Receives the progress of the sync and clear operations an {@link IDictionarySyncController}
 * runs.
 */
public interface IDictionarySyncControllerDelegate {
  /**
   * @param status 1 when a sync starts, 2 when it ends, 3 when a clear starts, 4 when it ends
   * @param success whether the operation that ended succeeded
   */
  void onSyncStatusUpdated(int status, boolean success);
}
