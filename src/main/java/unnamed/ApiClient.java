/*
 * Contract for a client that is connected and disconnected explicitly. It accepts queued API
 * calls, notifies registered connection and failure listeners, and exposes its looper and a text
 * dump of its state.
 */
package unnamed;

import android.os.Looper;

import java.io.PrintWriter;

public interface ApiClient {
  ApiCall enqueue(ApiCall call); 
  
  void registerConnectionCallbacks(ConnectionCallbacks listener);
  void registerConnectionFailedListener(OnConnectionFailedListener listener);
  void unregisterConnectionCallbacks(ConnectionCallbacks listener);
  void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

  void connect(); 
  void disconnect();
  boolean isConnected();
  boolean isConnecting();

  Looper getLooper();
  void dump(String prefix, PrintWriter writer);
}
