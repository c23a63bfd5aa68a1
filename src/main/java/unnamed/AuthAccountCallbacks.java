package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.signin.internal.AuthAccountResult;

/**
 * Receives the outcome of signing in.
 */
abstract class AuthAccountCallbacks {
  public abstract void onSignInResult(ConnectionResult result, AuthAccountResult accountResult);
}
