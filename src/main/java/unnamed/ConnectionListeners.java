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
    deliver(connectionCallbacks, new Delivery() {
      @Override
      void to(Object listener) {
        ((ConnectionCallbacks) listener).onConnected(connectionHint);
      }
    });
  }

  void onConnectionSuspended(final int cause) {
    deliver(connectionCallbacks, new Delivery() {
      @Override
      void to(Object listener) {
        ((ConnectionCallbacks) listener).onConnectionSuspended(cause);
      }
    });
  }

  void onConnectionFailed(final ConnectionResult result) {
    deliver(failedListeners, new Delivery() {
      @Override
      void to(Object listener) {
        ((OnConnectionFailedListener) listener).onConnectionFailed(result);
      }
    });
  }

  /** One event, handed to each listener. */
  private abstract static class Delivery {
    abstract void to(Object listener);
  }

  /** Posts the event to the listeners registered now, while events are handed over. */
  private void deliver(ArrayList listeners, final Delivery delivery) {
    final ArrayList targets;
    synchronized (this) {
      if (!enabled) {
        return;
      }
      targets = new ArrayList(listeners);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < targets.size(); i++) {
          delivery.to(targets.get(i));
        }
      }
    });
  }
}
