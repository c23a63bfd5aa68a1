package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * An error of the client's service: the client is disconnected and its failure listener told, with
 * code 8 (internal error).
 */
final class ErrorCallback extends ClientOperation {
  private final BaseGmsClient client;

  ErrorCallback(BaseGmsClient client) {
    super(client, Boolean.TRUE);
    this.client = client;
  }

  @Override
  protected void onResult(Object result) {
    if (result != null) {
      BaseGmsClient.setClientState(client, 1, null);
      client.connectionFailedListener.onConnectionFailed(new ConnectionResult(8, null));
    }
  }
}
