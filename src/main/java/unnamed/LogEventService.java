/*
 * Binder interface that sends a log event and reports its Status through the callback.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.clearcut.LogEventParcelable;

public interface LogEventService extends IInterface{
    void dispatchLogEvent(StatusCallback cb, LogEventParcelable logEvent) throws RemoteException;
}
