package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Callback of a log call made from another process: the status goes back over its binder as
 * transaction 1, the interface name then a flag (1 for a status, 0 for none) and the status.
 */
final class ClearcutLoggerCallbacksProxy implements StatusCallback {
  private final IBinder remote;

  ClearcutLoggerCallbacksProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public void onResult(Status status) throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken(ClearcutLoggerCallbacks.DESCRIPTOR);
      if (status != null) {
        data.writeInt(1);
        status.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }
}
