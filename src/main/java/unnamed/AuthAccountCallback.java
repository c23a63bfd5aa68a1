/*
 * Receives a sign-in result and queues an AuthResultTask carrying it through the connecting
 * state's client addPendingOperation.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.signin.internal.AuthAccountResult;

import java.lang.ref.WeakReference;

final class AuthAccountCallback extends AuthAccountCallbacks {

    /**
     * Weak, so this callback does not keep the connecting state reachable; once it is collected,
     * results are dropped.
     */
    private final WeakReference connectingRef;

    @Override
    public void onSignInResult(ConnectionResult result, AuthAccountResult accountResult) {
        GoogleApiClientConnecting connecting = (GoogleApiClientConnecting) connectingRef.get();
        if (connecting != null) {
            connecting.apiClient.addPendingOperation(new AuthResultTask(connecting, connecting, result));
        }
    }

    AuthAccountCallback(GoogleApiClientConnecting connecting) {
        connectingRef = new WeakReference(connecting);
    }
}
