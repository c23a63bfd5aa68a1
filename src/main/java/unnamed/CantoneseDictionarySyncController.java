/*
 * Drives user dictionary sync and clearing for the Cantonese settings screen. onCreate and
 * onDestroy must be paired, so that primaryTaskListener is added to and then removed from the
 * shared sync task factory singleton. A sync is requested through ContentResolver.requestSync for
 * the last-used account, and the account type string also serves as the sync authority. Clearing
 * is scheduled directly on TaskScheduler and reports to secondaryTaskListener.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.apps.inputmethod.libs.dataservice.preference.IDictionarySyncControllerDelegate;
import com.google.android.apps.inputmethod.libs.hmm.sync.UserDictClearTaskFactory;

/**
 * Cantonese specific dictionary sync controller.
 *
 */
public final class CantoneseDictionarySyncController extends DictionarySyncControllerBase {
  public CantoneseDictionarySyncController(Context context) {
    super(context);
  } 

  @Override
  public void onCreate(IDictionarySyncControllerDelegate delegate) {
    super.onCreate(delegate);
    CantoneseUserDictSyncTaskFactory.getInstance(context).registerTaskListener(primaryTaskListener);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CantoneseUserDictSyncTaskFactory.getInstance(context).unregisterTaskListener(primaryTaskListener);
  }

  @Override
  public void setUserDictSyncEnabled(boolean isEnabled) {
    // Refreshes sync for the last-used account and this account type through AccountSyncUpdater.
    String userAccount = prefs.getString(R.string.settings_key_last_used_account_id);
    AccountSyncUpdater.updateSyncForAccounts(context, getAccountType(), userAccount);
  }

  @Override
  public void startSyncUserDict() {
    String userAccount = prefs.getString(R.string.settings_key_last_used_account_id);
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connManager.getActiveNetworkInfo();
    // A null NetworkInfo means there is no active network. A connecting link counts as available,
    // so a sync can be requested while the connection is still coming up.
    boolean netAvailable = info != null && info.isConnectedOrConnecting();
    if (netAvailable) {
      String authority = getAccountType();
      // If no account matches the stored id, nothing is requested and the delegate is not told.
      Account account = AccountUtil.findAccount(context, userAccount);
      if (account != null) {
        Bundle extras = new Bundle();
        // The manual and expedited flags ask the sync framework to run the sync now instead of
        // waiting for its own schedule.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, authority, extras);
      }
    } else {
      // No network available, reject the sync request. 
      delegate.onSyncStatusUpdated(2, false);
    }
  }

  @Override
  public void startClearUserDict() {
    TaskScheduler scheduler = TaskScheduler.getInstance();
    // A delay of 0 lets the clear task run as soon as the scheduler allows.
    scheduler.schedule("user_dict_clear", new UserDictClearTaskFactory(context, secondaryTaskListener), 0L);
  }

  private String getAccountType() {
    return context.getResources().getString(2131690041);
  }
}
