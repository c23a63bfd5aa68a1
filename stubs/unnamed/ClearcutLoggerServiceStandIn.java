/*
 * Stand-in for the Clearcut logger service of Google Play services (Play services cannot be had
 * here): it keeps every LogEventParcelable it is given, in memory, in the order they came, for a
 * test or a run to read, and answers each with a success status. Nothing leaves the machine.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's Clearcut logger service.
 */
public final class ClearcutLoggerServiceStandIn extends ClearcutLoggerServiceStub {
  private static final ClearcutLoggerServiceStandIn instance = new ClearcutLoggerServiceStandIn();

  private final ArrayList events = new ArrayList();

  private ClearcutLoggerServiceStandIn() {
    attachInterface(this, ClearcutService.SERVICE_DESCRIPTOR);
  }

  public static ClearcutLoggerServiceStandIn getInstance() {
    return instance;
  }

  @Override
  public void dispatchLogEvent(StatusCallback cb, LogEventParcelable logEvent)
      throws RemoteException {
    synchronized (events) {
      events.add(logEvent);
    }
    if (cb != null) {
      cb.onResult(new Status(0, null, null));
    }
  }

  /**
   * The events logged so far, oldest first.
   */
  public List getLoggedEvents() {
    synchronized (events) {
      return new ArrayList(events);
    }
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
