/*
 * Applies an account resolution response to the manager, but only when checkStep(0) passes. If the
 * response's result has b() true, the account and flags from the response are stored and sign-in
 * may start. A recoverable failure clears failed clients and also goes on to maybeStartSignIn, and
 * any other result goes to handleFailure.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

final class ResolveAccountOperation
    extends ConnectionTask
  {
	  private GoogleApiClientConnecting manager;
	  private ResolveAccountResponse response;
	  
    ResolveAccountOperation(ConnectionState callbacks, GoogleApiClientConnecting manager, ResolveAccountResponse response)
    {
      super(callbacks);
      this.manager = manager;
      this.response = response;
    }
    
    @Override
    public void execute()
    {
    	GoogleApiClientConnecting manager = this.manager;
    	ResolveAccountResponse response = this.response;
    	// A response that arrives when checkStep(0) is false is ignored.
    	if (manager.checkStep(0)) {
    		ConnectionResult connectionResult = response.a();
    		if (connectionResult.b()) {
    			manager.signInAccount = response.a_2();
    			manager.pendingSignIn = true;
    			manager.shouldSignIn = response.a_3();
    			manager.allowSignInCredential = response.b();
    			manager.maybeStartSignIn();
    		} else if (manager.isFailureRecoverable(connectionResult)) {
    			manager.clearFailedClients();
    			manager.maybeStartSignIn();
    		} else {
    			manager.handleFailure(connectionResult);
    		}
    	}
    }
  }
