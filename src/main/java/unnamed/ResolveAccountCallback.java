/*
 * Passes an account-resolution response to the connecting state as a ResolveAccountOperation
 * queued through its client.
 */
package unnamed;

import com.google.android.gms.common.internal.ResolveAccountResponse;

import java.lang.ref.WeakReference;

final class ResolveAccountCallback extends ResolveAccountCallbacks {
    /**
     * Held weakly so the callback does not keep the connecting state reachable; responses that
     * arrive after it has been collected are dropped.
     */
    private final WeakReference connectingRef;

    @Override
    public void onResolveAccount(ResolveAccountResponse resolveAccountResponse) {
        GoogleApiClientConnecting connecting = (GoogleApiClientConnecting) connectingRef.get();
        if (connecting != null) {
            connecting.apiClient.addPendingOperation(new ResolveAccountOperation(connecting, connecting, resolveAccountResponse));
        }
    }

    ResolveAccountCallback(GoogleApiClientConnecting connecting) {
        connectingRef = new WeakReference(connecting);
    }
}
