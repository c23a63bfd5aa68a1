package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.ConnectionResult;

/**
 * The broker's answer to a request for a client's service. On success the client takes the service
 * binder, becomes connected (state 3) and tells its connection callbacks.
 */
final class PostInitCallback extends ConnectionStatusTask {
  private final BaseGmsClient client;
  private final IBinder binder;

  PostInitCallback(BaseGmsClient client, int statusCode, IBinder binder, Bundle resultData) {
    super(client, statusCode, resultData);
    this.client = client;
    this.binder = binder;
  }

  /**
   * False when the binder is not the client's service or the client stopped connecting meanwhile.
   */
  @Override
  protected boolean isConnected() {
    IInterface service = binder == null ? null : client.createServiceInterface(binder);
    if (service == null || !BaseGmsClient.setClientStateIfMatch(client, 2, 3, service)) {
      return false;
    }
    client.connectionCallbacks.onConnected(client.getAdditionalArgs());
    return true;
  }

  @Override
  protected void onConnectionFailure(ConnectionResult result) {
    client.connectionFailedListener.onConnectionFailed(result);
  }
}
