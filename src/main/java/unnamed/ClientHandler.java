/*
 * Dispatches client messages on the client's looper. Messages whose arg1 no longer equals the
 * client's generation are stale: task messages (1, 2, 5, 6) are completed without being started,
 * and others are dropped. Current messages 1, 5 and 6 start only while the client is connecting;
 * otherwise they are completed. Messages 3 and 4 report bind failure and suspension.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

final class ClientHandler
  extends Handler
{
	
	private BaseGmsClient client;
	
    public ClientHandler(BaseGmsClient client, Looper looper)
    {
      super(looper);
      this.client = client;
    }
    
    private void executeTask(Message message)
    {
      ((ClientOperation)message.obj).complete();
    }
    
    private boolean isTaskMessage(Message message)
    {
      return (0x2 == message.what) || (0x1 == message.what) || (0x5 == message.what) || (0x6 == message.what);
    }
    
    @Override
    public void handleMessage(Message message)
    {
      // For example, a PostInitCallback stamped with generation 3 that arrives after disconnect2
      // raised the counter to 4 is only completed.
      if (client.generation.get() != message.arg1) {
        // Message from an older connection attempt.
        if (isTaskMessage(message)) {
          executeTask(message);
        }
      } else if (((message.what != 1) && (message.what != 5) && (message.what != 6)) || client.isConnecting()) {
        // The status from arg2 goes to connectionProgressCallbacks first, then the subclass hook
        // runs.
        if (message.what == 3)
        {
          ConnectionResult connectionResult = new ConnectionResult(message.arg2, null);
          client.connectionProgressCallbacks.onResolutionRequired(connectionResult);
          client.onConnectFailed();
        }
        else if (message.what == 4)
        {
          // Passing through state 4 makes getService throw DeadObjectException during the
          // callbacks. The final move to 1 happens only if the state is still 4 afterwards.
          BaseGmsClient.setClientState(client, 4, null);
          if (client.connectionCallbacks != null) {
            client.connectionCallbacks.onConnectionSuspended(message.arg2);
          }
          client.onConnectionSuspended();
          BaseGmsClient.setClientStateIfMatch(client, 4, 1, null);
        }
        else if ((message.what == 2) && (!client.isConnected()))
        {
          // A current message 2 is completed without being started while the client is not
          // connected.
          executeTask(message);
        }
        else if (isTaskMessage(message))
        {
          ((ClientOperation)message.obj).start();
        }
        else
        {
          Log.wtf("GmsClient", "Don't know how to handle this message.");
        }
      } else {
        // Current messages 1, 5 and 6 that arrive when the client is not connecting are completed
        // instead of started.
        executeTask(message);
      }
    }
  }
