/*
 * Runs under the manager's lock as a connection step. It checks service availability, and on any
 * non-zero status it posts a ConnectionFailedNotifier to the API client and goes no further.
 * Otherwise it starts the sign-in client when needed and connects each client in the map with its
 * own failure handler.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import java.util.Iterator;
import java.util.Map;

final class CheckAvailabilityOperation extends LockedRunnable {
    final GoogleApiClientConnecting manager;
    /**
     * Maps each client to the handler passed to its connectWithCallbacks.
     */
    private final Map pendingCallbacks;

    public CheckAvailabilityOperation(GoogleApiClientConnecting manager, Map pendingCallbacks) {
        super(manager, (byte) 0);
        this.manager = manager;
        this.pendingCallbacks = pendingCallbacks;
    }

    @Override
    public void execute() {
        int availability = this.manager.availability.getPlayServicesStatus(this.manager.context);
        // The failure is posted rather than handled here, so handleFailure runs later as a
        // separate task.
        if (availability != 0) {
            ConnectionResult connectionResult = new ConnectionResult(availability, null);
            this.manager.apiClient.post(new ConnectionFailedNotifier(this, this.manager, connectionResult));
            return;
        }
        if (this.manager.needsSignIn) {
            this.manager.signInClient.connect();
        }
        Iterator iterator = this.pendingCallbacks.keySet().iterator();
        while (iterator.hasNext()) {
            ApiServiceClient client = (ApiServiceClient) iterator.next();
            client.connectWithCallbacks((ConnectionFailureHandler) this.pendingCallbacks.get(client));
        }
    }
}
