/*
 * Stand-in for Google Play services' service binding (Play services cannot be had here). Binding to
 * a Play services action connects, on the main looper, to an in-process service broker
 * (ServiceBrokerStandIn) that hands out the stand-in service for that action: the Clearcut logger
 * service (ClearcutLoggerServiceStandIn) or the feedback service (FeedbackApi). Binding to any other
 * action fails. Nothing leaves the machine.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds API clients to their services.
 */
public final class ConnectionSupervisor {
  private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
  private static ConnectionSupervisor instance;

  private final Handler handler = new Handler(Looper.getMainLooper());
  /** Bound ServiceConnection to its action. */
  private final Map bindings = new HashMap();

  private ConnectionSupervisor() {
  }

  public static synchronized ConnectionSupervisor getInstance(Context context) {
    if (instance == null) {
      instance = new ConnectionSupervisor();
    }
    return instance;
  }

  /**
   * Returns false, and connects nothing, for an action no stand-in serves.
   */
  public boolean bind(final String action, final ServiceConnection connection, int flags) {
    IBinder service = serviceFor(action);
    if (service == null) {
      return false;
    }
    final ServiceBrokerStandIn broker = new ServiceBrokerStandIn(service);
    synchronized (bindings) {
      bindings.put(connection, action);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        boolean bound;
        synchronized (bindings) {
          bound = action.equals(bindings.get(connection));
        }
        // An unbind before this runs cancels the connection.
        if (bound) {
          connection.onServiceConnected(new ComponentName(PLAY_SERVICES_PACKAGE, action), broker);
        }
      }
    });
    return true;
  }

  public void unbind(String action, ServiceConnection connection) {
    synchronized (bindings) {
      bindings.remove(connection);
    }
  }

  private static IBinder serviceFor(String action) {
    if (ClearcutService.START_SERVICE_ACTION.equals(action)) {
      return ClearcutLoggerServiceStandIn.getInstance();
    }
    if (FeedbackApi.START_SERVICE_ACTION.equals(action)) {
      return FeedbackApi.service;
    }
    return null;
  }
}
