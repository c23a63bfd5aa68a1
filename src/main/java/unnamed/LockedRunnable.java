/*
 * Base for manager steps that must run while holding the manager's lock. run takes the lock and
 * skips execute if the thread was interrupted. It reports any RuntimeException to the API client
 * and releases the lock in finally.
 */
package unnamed;

abstract class LockedRunnable
  implements Runnable
{
	
	private GoogleApiClientConnecting manager;
	
	private LockedRunnable(GoogleApiClientConnecting manager)
    {
		this.manager = manager;
    }

	LockedRunnable(GoogleApiClientConnecting manager, byte ignored)
    {
		this(manager);
    }
	
    protected abstract void execute();
    
    @Override
    public void run()
    {
    	manager.lock.lock();
      try
      {
        // Thread.interrupted also clears the thread's interrupt flag.
        if (Thread.interrupted()) {
          return;
        }
        execute();
        return;
      }
      catch (RuntimeException e)
      {
        manager.apiClient.reportError(e);
        return;
      }
      finally
      {
    	  manager.lock.unlock();
      }
    }
  }
