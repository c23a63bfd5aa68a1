package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.RemoteException;

/**
 * Looks up the accounts of a type on the device, through the host's AccountManager.
 */
public final class AccountLookup {
  private AccountLookup() {}

  /**
   * Returns the accounts of the type, an empty array when there are none. The exceptions are the
   * failures a lookup may report; callers treat each of them as no accounts.
   */
  public static Account[] getAccounts(Context context, String accountType)
      throws RemoteException, RecoverableException, UnavailableException {
    return AccountManager.get(context).getAccountsByType(accountType);
  }
}
