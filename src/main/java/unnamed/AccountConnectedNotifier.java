/*
 * Runs under the manager's lock through LockedRunnable. It asks each listed service client to
 * fetch its remote service for the manager's sign-in account. The scopes passed are the API
 * client's scopes or, when those are empty, the set the manager builds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

final class AccountConnectedNotifier
    extends LockedRunnable
  {
	  private GoogleApiClientConnecting manager;
	  private final ArrayList listeners;
    public AccountConnectedNotifier(GoogleApiClientConnecting manager, ArrayList listeners)
    {
      super(manager, (byte) 0);
      this.manager = manager;
      this.listeners = listeners;
    }
    
    @Override
    public void execute()
    {
    	Set scopes = manager.apiClient.clientScopes;
    	if (scopes.isEmpty()) {
    		scopes = manager.buildRequiredSet();
    	}
    	// The call sits in the loop's update clause and the body is empty, so each listener is
    	// called once, in list order.
    	for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((ApiServiceClient)iterator.next()).getRemoteService(manager.signInAccount, scopes)) {}
    }
  }
