/*
 * Connection state for a disconnected manager. Calls enqueued here are only queued, connect starts
 * a new attempt, and connection events are ignored. begin clears pending work and resets the
 * client scopes to an empty set.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Queue;

public final class DisconnectedState
  implements ConnectionState
{
	
	private final ClientState manager;
	
    public DisconnectedState(ClientState manager)
    {
      this.manager = manager;
    }
    
    @Override
    public String getStateName()
    {
      return "DISCONNECTED";
    }
    
    @Override
    public ApiCall enqueue(ApiCall call)
    {
    	// The call is queued and returned as is; nothing runs it in this state.
    	manager.pendingOperations.add(call);
      return call;
    }
    
    @Override
    public void disconnect()
    {
      // Disconnecting in this state cancels every queued call and clears both queues before
      // finishDisconnect.
      for (PendingOperation operation : (Queue<PendingOperation>) manager.pendingOperations) {
        operation.cancel();
      }
      manager.pendingOperations.clear();
      manager.pendingMessages.clear();
      manager.finishDisconnect();
    }
    
    @Override
    public void begin()
    {
    	manager.clearPending();
    	// Collections.emptySet is immutable, so nothing can be added to these scopes until the
    	// field is replaced.
    	manager.clientScopes = Collections.emptySet();
    }

    @Override
    public void connect() {
        // Connecting from this state starts a new connection attempt.
        manager.retryConnection();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result, Api api, int reason) {
    }
  }
