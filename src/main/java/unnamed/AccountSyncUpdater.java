package unnamed;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

public final class AccountSyncUpdater {

  /**
   * Enables sync for the selected account for content provider and disabled
   * for the all the other accounts.
   */
  public static void updateSyncForAccounts(
      Context context, String contentProviderAuthority,
      String selectedAccountName) {
    // Uses the application context when there is one.
    Context appContext = context.getApplicationContext() != null
        ? context.getApplicationContext()
        : context;
    for (Account account : AccountUtil.getGoogleAccounts(appContext)) {
      // Names are compared exactly; a null selectedAccountName matches none, so every account gets
      // sync disabled.
      if (account.name.equals(selectedAccountName)) {
        Logger.log("Enable sync for %s", account.toString());
        ContentResolver.setIsSyncable(account, contentProviderAuthority, 1);
        ContentResolver.setSyncAutomatically(account, contentProviderAuthority, true);
        // Requests a periodic sync of the content provider every 4 hours.
        ContentResolver.addPeriodicSync(
            account, contentProviderAuthority, Bundle.EMPTY, /*4hr*/ 3600 * 4);
      } else {
        ContentResolver.setIsSyncable(account, contentProviderAuthority, 0);
        ContentResolver.setSyncAutomatically(account, contentProviderAuthority, false);
        // The extras must match those given to addPeriodicSync for the removal to find it.
        ContentResolver.removePeriodicSync(account, contentProviderAuthority, Bundle.EMPTY);
      }
    }
  }
}
