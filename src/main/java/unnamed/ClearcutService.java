package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.clearcut.LogEventParcelable;

/**
 * Client of the Clearcut logger service: once connected it hands log events to the service, which
 * answers through the given callback.
 */
public final class ClearcutService extends BaseGmsClient {
  /**
   * Id of the logger service in requests to the service broker.
   */
  static final int SERVICE_ID = 1;
  static final String START_SERVICE_ACTION = "com.google.android.gms.clearcut.service.START";
  static final String SERVICE_DESCRIPTOR =
      "com.google.android.gms.clearcut.internal.IClearcutLoggerService";

  public ClearcutService(Context context, Looper looper, ClientSettings clientSettings,
      ConnectionCallbacks connectionCallbacks,
      OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, SERVICE_ID, clientSettings, connectionCallbacks,
        connectionFailedListener);
  }

  @Override
  public String getServiceName() {
    return START_SERVICE_ACTION;
  }

  @Override
  public String getStartServiceAction() {
    return SERVICE_DESCRIPTOR;
  }

  /**
   * Only a logger service in this process is understood; for any other binder this gives null and
   * the connection fails.
   */
  @Override
  public IInterface createServiceInterface(IBinder binder) {
    IInterface service = binder.queryLocalInterface(SERVICE_DESCRIPTOR);
    return service instanceof LogEventService ? service : null;
  }

  @Override
  public boolean requiresSignIn() {
    return false;
  }

  @Override
  public void reset() {
    disconnect2();
  }

  /**
   * Throws DeadObjectException while disconnecting and IllegalStateException when not connected.
   */
  public void dispatchLogEvent(LogEventResultCallback callback, LogEventParcelable event)
      throws RemoteException {
    ((LogEventService) getService()).dispatchLogEvent(callback, event);
  }
}
