package unnamed;

import android.os.Bundle;

/**
 * Callbacks for state changes of the connection process.
 */
public interface ConnectionCallbacks {
  /**
   * Called when the connection is suspended, with a cause code, and when connected, with extras.
   */
  void onConnectionSuspended(int cause);
  void onConnected(Bundle extras);
}
