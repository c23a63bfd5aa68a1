package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.ValidateAccountRequest;

/**
 * The service broker a {@link BaseGmsClient} binds to; it answers through the given callbacks.
 */
public interface RemoteService extends IInterface {
  /**
   * Interface name under which a broker binder offers itself.
   */
  String DESCRIPTOR = "com.google.android.gms.common.internal.IGmsServiceBroker";

  void getService(ClientCallbacks callbacks, GetServiceRequest request) throws RemoteException;

  void validateAccount(ClientCallbacks callbacks, ValidateAccountRequest request)
      throws RemoteException;
}
