/*
 * Receiving side of a Binder interface for the logger service: it decodes incoming transactions
 * and passes the callback and event to dispatchLogEvent, which subclasses supply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.clearcut.LogEventParcelable;

public abstract class ClearcutLoggerServiceStub extends Binder implements LogEventService {

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Code 1 carries an optional callback binder followed by an optional log event.
            case 1:
                // Rejects a parcel whose interface token does not match this descriptor before any
                // field is read.
                data.enforceInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
                IBinder binder = data.readStrongBinder();
                StatusCallback callback = null;
                if (binder == null) {
                    callback = null;
                } else {
                    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerCallbacks");
                    // A binder from the same process yields its local StatusCallback directly; a
                    // remote one is wrapped in a proxy.
                    if (iInterface == null || !(iInterface instanceof StatusCallback)) {
                        callback = new ClearcutLoggerCallbacksProxy(binder);
                    } else {
                        callback = (StatusCallback) iInterface;
                    }
                }
                LogEventParcelable logEvent;

                // A zero marker means no event was written, and null is passed on.
                if (data.readInt() != 0) {
                    logEvent = LogEventParcelable.CREATOR.readLogEvent(data);
                } else {
                    logEvent = null;
                }
                dispatchLogEvent(callback, logEvent);
                return true;
            // Answers a descriptor query with the interface name and does nothing else.
            case 1598968902:
                reply.writeString("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
                return true;
            default:
                // Any other code falls back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
