/*
 * Handles a sign-in result for the connecting state, acting only while that state is in step 2.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

final class AuthResultTask extends ConnectionTask {
    private GoogleApiClientConnecting connecting;
    private ConnectionResult result;

    @Override
    public void execute() {
        GoogleApiClientConnecting connecting = this.connecting;
        ConnectionResult result = this.result;
        // On a step mismatch, checkStep has already failed the connection. If result.b() is true,
        // step 3 starts directly; otherwise a failure allowed by isFailureRecoverable first marks
        // sign-in clients failed, then starts step 3; any other failure ends connecting.
        if (connecting.checkStep(2)) {
            if (result.b()) {
                connecting.startRemoteService();
            } else if (connecting.isFailureRecoverable(result)) {
                connecting.clearFailedClients();
                connecting.startRemoteService();
            } else {
                connecting.handleFailure(result);
            }
        }
    }

    /**
     * AuthAccountCallback passes the same connecting object as both the completion callback and
     * the target.
     */
    AuthResultTask(ConnectionState onCompleteCallback, GoogleApiClientConnecting connecting, ConnectionResult result) {
        super(onCompleteCallback);
        this.connecting = connecting;
        this.result = result;
    }
}
