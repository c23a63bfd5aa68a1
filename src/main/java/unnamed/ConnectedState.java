package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connected state of a {@link ClientState}: calls run at once on the client of their API.
 */
final class ConnectedState implements ConnectionState {
  private final ClientState client;

  ConnectedState(ClientState client) {
    this.client = client;
  }

  @Override
  public String getStateName() {
    return "CONNECTED";
  }

  /**
   * Runs the calls that waited for the connection, in the order they came, while the client stays
   * in this state.
   */
  @Override
  public void begin() {
    ApiCall call;
    while (client.state == this && (call = (ApiCall) client.pendingOperations.poll()) != null) {
      execute(call);
    }
  }

  @Override
  public void connect() {
    // Already connected: nothing to start.
  }

  @Override
  public void disconnect() {
    client.resetFailedClients();
    client.callbacks.finish();
  }

  @Override
  public ApiCall enqueue(ApiCall call) {
    execute(call);
    return call;
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    // Every client connected before this state was entered; a repeated report changes nothing.
  }

  @Override
  public void onConnectionSuspended(int cause) {
    client.resetFailedClients();
    client.callbacks.onConnectionSuspended(cause);
    client.callbacks.finish();
  }

  @Override
  public void onConnectionFailed(ConnectionResult result, Api api, int mode) {
    client.resetFailedClients();
    client.callbacks.onConnectionFailed(result);
    client.callbacks.finish();
  }

  private void execute(ApiCall call) {
    ApiServiceClient apiClient = (ApiServiceClient) client.clients.get(call.getApi());
    Preconditions.checkNotNull(apiClient,
        "GoogleApiClient is not configured to use the API required for this call.");
    try {
      call.execute(apiClient);
    } catch (DeadObjectException e) {
      // The call has already failed; the lost service suspends the connection.
      onConnectionSuspended(1);
    }
  }
}
