package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Callback interface for messages passed back for connection failure.
 */
public interface OnConnectionFailedListener {
  /**
   * Receives the ConnectionResult describing why the connection attempt failed.
   */
  void onConnectionFailed(ConnectionResult result);
}
