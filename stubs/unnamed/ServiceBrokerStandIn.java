/*
 * Stand-in for Google Play services' service broker (Play services cannot be had here): the broker a
 * client binds to hands out one in-process stand-in service and accepts every account. Nothing
 * leaves the machine.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.ValidateAccountRequest;

/**
 * Broker of one stand-in service.
 */
final class ServiceBrokerStandIn extends Binder implements RemoteService {
  private final IBinder service;

  ServiceBrokerStandIn(IBinder service) {
    this.service = service;
    attachInterface(this, DESCRIPTOR);
  }

  @Override
  public void getService(ClientCallbacks callbacks, GetServiceRequest request)
      throws RemoteException {
    callbacks.onPostInitComplete(0, service, null);
  }

  @Override
  public void validateAccount(ClientCallbacks callbacks, ValidateAccountRequest request)
      throws RemoteException {
    callbacks.onAccountValidationComplete(0, null);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
