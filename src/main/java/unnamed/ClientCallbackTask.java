package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Reports of one API's client to a connection attempt: onResolutionRequired gives the outcome of
 * binding its service (step 0), onConnectionFailed the outcome of validating the account (step 1).
 * A report of another success or failure is recorded against the API; the last report of a step
 * moves the attempt on.
 */
final class ClientCallbackTask implements ConnectionFailureHandler {
  private final GoogleApiClientConnecting connecting;
  private final Api api;
  private final int mode;

  ClientCallbackTask(GoogleApiClientConnecting connecting, Api api, int mode) {
    this.connecting = connecting;
    this.api = api;
    this.mode = mode;
  }

  @Override
  public void onResolutionRequired(ConnectionResult result) {
    connecting.lock.lock();
    try {
      if (connecting.checkStep(0)) {
        if (!result.b()) {
          connecting.recordFailure(result, api, mode);
        }
        if (connecting.advanceStep()) {
          connecting.maybeStartSignIn();
        }
      }
    } finally {
      connecting.lock.unlock();
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    connecting.lock.lock();
    try {
      if (connecting.checkStep(1)) {
        if (!result.b()) {
          connecting.recordFailure(result, api, mode);
        }
        if (connecting.advanceStep()) {
          connecting.startSignIn();
        }
      }
    } finally {
      connecting.lock.unlock();
    }
  }
}
