package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Makes the client of one API. The client reports its connection through the given callbacks.
 */
public abstract class ClientBuilder {
  public abstract ApiServiceClient createClient(Context context, Looper looper,
      ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks,
      OnConnectionFailedListener connectionFailedListener);

  /**
   * Lower values win when failures of several APIs are compared; an API of priority 1 does not
   * wait for sign-in. No API here sets one, so all share the lowest priority.
   */
  public int getPriority() {
    return Integer.MAX_VALUE;
  }
}
