package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * A state of a {@link ClientState}: disconnected ({@link DisconnectedState}), connecting
 * ({@link GoogleApiClientConnecting}) or connected ({@link ConnectedState}). The client calls it
 * under its lock.
 */
public interface ConnectionState {
  String getStateName();

  /**
   * The client has just entered this state.
   */
  void begin();

  void connect();

  void disconnect();

  ApiCall enqueue(ApiCall call);

  /**
   * One API's client connected.
   */
  void onConnected(Bundle connectionHint);

  void onConnectionSuspended(int cause);

  /**
   * One API's client failed to connect; mode is the API's sign-in mode in the client.
   */
  void onConnectionFailed(ConnectionResult result, Api api, int mode);
}
