/*
 * Runs a user dictionary sync on the sync adapter's thread by scheduling the shared Cantonese sync
 * task factory, then blocks until the task reports completion through the TaskListener callbacks.
 * onPerformSync and waitForTaskFinish hold the adapter's monitor. wait() releases it, so
 * onTaskFinished can set syncFinished and wake the waiter. The listener is registered before
 * scheduling so a finish report is not missed, and removed afterwards.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

public final class UserDictSyncAdapter extends AbstractThreadedSyncAdapter implements TaskListener {
  private boolean syncFinished;

  public UserDictSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
  }

  @Override
  synchronized public void onTaskStart() {
  }

  @Override
  synchronized public void onTaskFinished(boolean success, Object result) {
    syncFinished = true;
    notifyAll();
  }

  @Override
  public void onTaskProgress(int percentage) {
  }

  @Override
  public void onTaskError(int errorCode) {
  }

  @Override
  synchronized public void onPerformSync(Account account, Bundle extras,
      String authority, ContentProviderClient provider, SyncResult syncResult) {
    Context context = getContext();
    if (DebugFlags.LOGGING) {
      Logger.debug("onPerformSync: %s, %s", account.toString(), authority);
    }

    // Cleared before each run, so a finish flag left by an earlier sync does not end this wait at
    // once.
    syncFinished = false;
    CantoneseUserDictSyncTaskFactory.getInstance(context).registerTaskListener(this);
    TaskScheduler scheduler = TaskScheduler.getInstance();
    scheduler.schedule("user_dict_sync",
        CantoneseUserDictSyncTaskFactory.getInstance(context), 0L);
    waitForTaskFinish();
    CantoneseUserDictSyncTaskFactory.getInstance(context).unregisterTaskListener(this);
  }

  // Blocks the sync thread until the scheduled task reports completion.
  private synchronized void waitForTaskFinish() {
    while (!syncFinished) {
      try {
        wait();
        Logger.debug("onPerformSync finished");
      } catch (InterruptedException ignore) {
      }
    }
  }

}
