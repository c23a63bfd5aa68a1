package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * The broker's answer to validating the client's account; success and failure both go to the
 * client's connection-progress callbacks (onConnectionFailed is their account report).
 */
final class AccountValidationCallback extends ConnectionStatusTask {
  private final BaseGmsClient client;

  AccountValidationCallback(BaseGmsClient client, int statusCode, Bundle resultData) {
    super(client, statusCode, resultData);
    this.client = client;
  }

  @Override
  protected boolean isConnected() {
    client.connectionProgressCallbacks.onConnectionFailed(new ConnectionResult(0, null));
    return true;
  }

  @Override
  protected void onConnectionFailure(ConnectionResult result) {
    client.connectionProgressCallbacks.onConnectionFailed(result);
  }
}
