package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;

import java.io.IOException;

/**
 * Utility class for handling accounts.
 */
public final class AccountUtil {

  private static final Account[] NO_ACCOUNTS = new Account[0];

  /**
   * Returns {@code true} if a Google account authenticator exists on the phone.
   * 
   * @param context An Android context to access the AccountManager service.
   * @return true if a Google account authenticator exists on the phone.
   */
  public static boolean hasGoogleAccount(Context context) {
    // Checks the installed authenticator types, so this can be true even when no account has been
    // added.
    AccountManager accountManager = AccountManager.get(context);
    // The available account types.
    AuthenticatorDescription[] types = accountManager.getAuthenticatorTypes();

    for (AuthenticatorDescription type : types) {
      // The type of google accounts.
      if (type.type.equals("com.google")) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the account represented by the account name.
   * 
   * @param context The application context to access the AccountManager
   *        service.
   * @param chosenAccount The account name.
   * @return The account represented by the account name.
   */
  public static Account findAccount(
      Context context, String chosenAccount) {
    // An empty or null name matches no account.
    if (TextUtils.isEmpty(chosenAccount)) {
      return null;
    }
    // All google accounts known to the phone.
    Account[] accounts = getGoogleAccounts(context);
    for (Account account : accounts) {
      // Iterates over all the accounts, and looks for the one represented
      // by the account name.
      if (chosenAccount.equals(account.name)) {
        return account;
      }
    }
    // No account is found.
    return null;
  }

  /**
   * Returns the list of accounts that are Google accounts
   * 
   * @param context the context that will be used to get the account list.
   * @return the array of accounts that are Google accounts.
   */
  public static Account[] getGoogleAccounts(Context context) {
    // Every lookup failure yields the shared empty array, never null.
    Account[] allAccounts;
    try {
      allAccounts = AccountLookup.getAccounts(context, "com.google");
    } catch (RemoteException e) {
      allAccounts = NO_ACCOUNTS;
    } catch (RecoverableException e) {
      allAccounts = NO_ACCOUNTS;
    } catch (UnavailableException e) {
      allAccounts = NO_ACCOUNTS;
    }
    return allAccounts;
  }

  /**
   * Returns the authentication token, or null if no account matches the
   * account name or fetching the token failed.
   */
  public static String fetchAuthToken(
      Context context, Activity activity, String chosenAccount) {
    String authToken = null;
    Account account = findAccount(context, chosenAccount);
    if (account != null) {
      AccountManager accountManager = AccountManager.get(context);
      
      AccountManagerFuture<Bundle> future;
      // With an activity, AccountManager can show its own prompt. Without one, it posts a
      // notification on auth failure instead.
      if (activity != null) {
        future = accountManager.getAuthToken(account, "goopy", null,
            activity, null, null);
      } else {
        future = accountManager.getAuthToken(account, "goopy", true, null, null);
      }
      Bundle result = null;
      try {
        // getResult blocks until the request finishes, so callers must stay off the main thread.
        result = future.getResult();
        authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
      } catch (OperationCanceledException e) {
        // On any of these failures the exception is logged and null is returned.
        Logger.logException("", e);
      } catch (AuthenticatorException e) {
        Logger.logException("", e);
      } catch (IOException e) {
        Logger.logException("", e);
      }
    }
    return authToken;
  }

  public static AuthHandler createAuthHandler(Context context) {
    // Returns null when there is no Google authenticator, so callers must check for null.
    if (hasGoogleAccount(context)) {
      return new GoogleAuthHandler(context);
    } else {
      return null;
    }
  }
}
