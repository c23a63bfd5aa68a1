/*
 * Fetches an auth token for an AndroidAccountActivity on a background thread. onPreExecute shows
 * dialog 0. doInBackground reads the selected account name from the activity's accountManager
 * store, fetches a token through AccountUtil and stores it back. onPostExecute then dismisses the
 * dialog and finishes the activity with RESULT_OK. The fetch and the store run off the UI thread,
 * while the dialog and finish calls run on it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AndroidAccountActivity;

/**
 * Manages the thread of fetching auth token.
 */
public final class AuthTokenTask extends AsyncTask<Object, Void, String> {

  private AndroidAccountActivity activity;

  public AuthTokenTask(AndroidAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  protected String doInBackground(Object... params) {
    return fetchToken();
  }

  @Override
  protected void onPostExecute(String token) {
    finishWithToken(token);
  }

  @Override
  protected void onPreExecute() {
    activity.showDialog(0);
  }

  /**
   * Fetches the token from AccountManager.
   * 
   * @return The auth token.
   */
  protected String fetchToken() {
    String selectedAccount =
        activity.accountManager.getString(StringIds.selectedAccountKey);

    // Passing the activity as both the context and the Activity argument makes AccountUtil use the
    // getAuthToken overload that takes an Activity.
    String token =
        AccountUtil.fetchAuthToken(activity, activity, selectedAccount);
    Logger.logDebug("Android account token fetched: %s",
        TextUtils.isEmpty(token) ? "no" : "yes");
    // Stores whatever was fetched under the token key, including a null or empty result.
    activity.accountManager.putString(
        StringIds.authTokenKey, token);
    return token;
  }

  /**
   * Finishes the activity with the token result.
   * 
   * @param token The fetched token, or empty if none was fetched.
   */
  protected void finishWithToken(String token) {
    // Both branches report RESULT_OK. A caller can tell that no token was fetched only by the null
    // data intent, which is how GoogleAuthHandler.handleActivityResult reads it.
    if (TextUtils.isEmpty(token)) {
      activity.setResult(Activity.RESULT_OK, null);
      activity.dismissDialog(0);
      activity.finish();
    } else {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("token", token);
      intent.putExtras(bundle);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.dismissDialog(0);
      activity.finish();
    }
  }
}
