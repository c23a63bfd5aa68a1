/*
 * Acts as both the connection listener and the failure listener for the manager's sign-in client.
 * A connection leads to account resolution through a ResolveAccountCallback. A failure either
 * clears failed clients and restarts the remote-service step, or ends the attempt through
 * handleFailure.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionCallbacksImpl
  implements ConnectionCallbacks, OnConnectionFailedListener
{
	
	private GoogleApiClientConnecting manager;
	
    ConnectionCallbacksImpl(GoogleApiClientConnecting manager)
    {
      this.manager = manager;
    }
    
    @Override
    public void onConnected(Bundle connectionHint)
    {
      manager.signInClient.resolveAccount(new ResolveAccountCallback(manager));
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
    	// Holding the manager's lock keeps other locked steps from interleaving with the check and
    	// its reaction; finally releases it even if handling throws.
    	manager.lock.lock();
      try
      {
        if (manager.isFailureRecoverable(result))
        {
        	manager.clearFailedClients();
        	manager.startRemoteService();
        }
        else
        {
        	manager.handleFailure(result);
        }
      }
      finally
      {
    	  manager.lock.unlock();
      }
    }
    
    @Override
    public void onConnectionSuspended(int cause) {}
  }
