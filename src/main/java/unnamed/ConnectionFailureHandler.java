/*
 * Receives a failed connection result, with a separate callback for failures that need resolution.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureHandler {
  void onResolutionRequired(ConnectionResult result);
  void onConnectionFailed(ConnectionResult result);
}
