/*
 * Base for operations that turn a reported status code into a client state change. A null result
 * resets the client to state 1. Otherwise status 0 keeps the state only if the subclass's
 * isConnected holds, status 10 resets and throws, and any other code resets and reports a failure.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

abstract class ConnectionStatusTask
  extends ClientOperation
{
	
	private BaseGmsClient client;
	private Bundle extras;
	private int statusCode;
	
  protected ConnectionStatusTask(BaseGmsClient client, int statusCode, Bundle extras)
  {
    super(client, true);
    this.client = client;
    this.statusCode = statusCode;
    this.extras = extras;
  }
  
  protected abstract void onConnectionFailure(ConnectionResult result);
  
  protected abstract boolean isConnected();
  
  protected void processResult(Boolean result)
  {
    PendingIntent pendingIntent = null;
    if (result == null) {
      BaseGmsClient.setClientState(client, 1, null);
    } else {
      switch (statusCode)
      {
      // Even status 0 becomes a failure with code 8 when the subclass's isConnected check is
      // false.
      case 0: 
        if (!isConnected()) {
          BaseGmsClient.setClientState(client, 1, null);
          onConnectionFailure(new ConnectionResult(8, null));
        }
        break;
      // The state is reset before the throw, so the client is left disconnected.
      case 10: 
        BaseGmsClient.setClientState(client, 1, null);
        throw new IllegalStateException("A fatal developer error has occurred. Check the logs for further information.");
      default: 
        BaseGmsClient.setClientState(client, 1, null);
        // A pendingIntent stored in the extras is attached to the failure; without extras the
        // result carries null.
        if (extras != null) {
          pendingIntent = (PendingIntent)extras.getParcelable("pendingIntent");
        }
        onConnectionFailure(new ConnectionResult(statusCode, pendingIntent));
        break;
      }
    }
  }
  
  @Override
  protected void onResult(Object result)
  {
    processResult((Boolean)result);
  }
}
