package unnamed;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AndroidAccountActivity;
import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;

/**
 * Handler for Google authentication.
 */
public final class GoogleAuthHandler implements AuthHandler {

  private final Context context;

  public GoogleAuthHandler(Context applicationContext) {
    context = applicationContext;
  }

  /**
   * Nothing to initialize. 
   */
  @Override
  public void initialize() {
    // do nothing
  }

  /**
   * Nothing to destroy.
   */
  @Override
  public void destroy() {
    // do nothing
  }

  /**
   * Constructs an AuthResult with an intent to start AndroidAccountActivity.
   * 
   */
  @Override
  public AuthResult authenticate() {
    Intent i = new Intent(context, AndroidAccountActivity.class);
    return new AuthResult(i);
  }

  /**
   * Constructs an AuthResult with the token returned from the intent.
   * 
   */
  @Override
  public AuthResult handleActivityResult(int resultCode, Intent data) {
    // Any result other than RESULT_OK returns null without a message.
    if (resultCode == Activity.RESULT_OK) {
      if (data != null) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          // The token is null if the extra is absent.
          String token = bundle.getString("token");
          return new AuthResult(token);
        }
      }

      // Reached for RESULT_OK with no data or no extras, which is what AuthTokenTask sends when no
      // token was fetched.
      Logger.logDebug("No token returned.");
      Toast.makeText(context, StringIds.noTokenMessage,
          Toast.LENGTH_SHORT).show();
    }
    return null;
  }

  /**
   * Refreshes an auth. token.
   * 
   * @return the refreshed auth. token.
   */
  @Override
  public String refreshAuthToken() {
    PreferenceStore pref = 
      PreferenceStore.getInstance(context);
    String selectedAccountName =
      pref.getString(StringIds.selectedAccountKey);
    // Both fetches pass no activity, so no prompt is shown, and both block until they finish.
    String oldToken = AccountUtil.fetchAuthToken(
        context, null, selectedAccountName);
    AccountManager manager = AccountManager.get(context);
    // Invalidating the cached token makes the next fetch request a new one.
    manager.invalidateAuthToken("com.google", oldToken);
    return AccountUtil.fetchAuthToken(context, null, selectedAccountName);
  }
}
