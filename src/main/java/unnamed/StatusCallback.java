/*
 * Binder callback that receives the Status of a remote call.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface{
    void onResult(Status status) throws RemoteException;
}
