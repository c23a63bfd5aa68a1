/*
 * Task that CheckAvailabilityOperation posts when availability fails; when run, it hands the
 * stored ConnectionResult to the manager's handleFailure.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedNotifier
    extends ConnectionTask
  {
    private CheckAvailabilityOperation operation;
    private ConnectionResult result;
    
    ConnectionFailedNotifier(CheckAvailabilityOperation operation, ConnectionState callbacks, ConnectionResult result)
    {
      super(callbacks);
      this.operation = operation;
      this.result = result;
    }
    
    @Override
    public void execute()
    {
      this.operation.manager.handleFailure(this.result);
    }
  }
