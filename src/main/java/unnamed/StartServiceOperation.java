/*
 * Runs under the manager's lock and starts sign-in for the manager's sign-in account and the API
 * client's scopes; an AuthAccountCallback bound to the manager receives the outcome.
 */
package unnamed;

final class StartServiceOperation
    extends LockedRunnable
  {
	
	private GoogleApiClientConnecting manager;
	
    StartServiceOperation(GoogleApiClientConnecting manager)
    {
      super(manager, (byte) 0);
      this.manager = manager;
    }
    
    @Override
    public void execute()
    {
    	manager.signInClient.signIn(manager.signInAccount, manager.apiClient.clientScopes, new AuthAccountCallback(manager));
    }
  }
