/*
 * Runs under the manager's lock and asks each listed client, in list order, to validate the
 * manager's sign-in account.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

final class ConnectedNotifier
    extends LockedRunnable
  {
	  private GoogleApiClientConnecting manager;
	  private final ArrayList listeners;
    public ConnectedNotifier(GoogleApiClientConnecting manager, ArrayList listeners)
    {
      super(manager, (byte) 0);
      this.manager = manager;
      this.listeners = listeners;
    }
    
    @Override
    public void execute()
    {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        ((ApiServiceClient)iterator.next()).validateAccount(manager.signInAccount);
      }
    }
  }
