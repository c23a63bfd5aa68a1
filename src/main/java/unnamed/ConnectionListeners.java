package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * The connection listeners registered with a {@link ClientState}. Events are handed over only
 * between reset() (a connection attempt starts) and finish() (the client is disconnected), and are
 * delivered later on the client's looper, outside the client's lock.
 */
final class ConnectionListeners {
  private final Handler handler;
  private final ArrayList connectionCallbacks = new ArrayList();
  private final ArrayList failedListeners = new ArrayList();
  private boolean enabled;

  ConnectionListeners(Looper looper) {
    this.handler = new Handler(looper);
  }

  synchronized void register(ConnectionCallbacks listener) {
    if (!connectionCallbacks.contains(listener)) {
      connectionCallbacks.add(listener);
    }
  }

  synchronized void unregister(ConnectionCallbacks listener) {
    connectionCallbacks.remove(listener);
  }

  synchronized void register(OnConnectionFailedListener listener) {
    if (!failedListeners.contains(listener)) {
      failedListeners.add(listener);
    }
  }

  synchronized void unregister(OnConnectionFailedListener listener) {
    failedListeners.remove(listener);
  }

  synchronized void reset() {
    enabled = true;
  }

  synchronized void finish() {
    enabled = false;
  }

  void onConnected(final Bundle connectionHint) {
    final ArrayList targets;
    synchronized (this) {
      if (!enabled) {
        return;
      }
      targets = new ArrayList(connectionCallbacks);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < targets.size(); i++) {
          ((ConnectionCallbacks) targets.get(i)).onConnected(connectionHint);
        }
      }
    });
  }

  void onConnectionSuspended(final int cause) {
    final ArrayList targets;
    synchronized (this) {
      if (!enabled) {
        return;
      }
      targets = new ArrayList(connectionCallbacks);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < targets.size(); i++) {
          ((ConnectionCallbacks) targets.get(i)).onConnectionSuspended(cause);
        }
      }
    });
  }

  void onConnectionFailed(final ConnectionResult result) {
    final ArrayList targets;
    synchronized (this) {
      if (!enabled) {
        return;
      }
      targets = new ArrayList(failedListeners);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < targets.size(); i++) {
          ((OnConnectionFailedListener) targets.get(i)).onConnectionFailed(result);
        }
      }
    });
  }
}
