/*
 * Relays remote callbacks to a BaseGmsClient. Each reply is tagged with the generation recorded
 * when the request was sent, so the client's handler can recognize stale replies.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public final class ClientCallbacks extends ClientCallbackBase
{
    private BaseGmsClient client;
    private final int generation;

    public ClientCallbacks(BaseGmsClient client, int generation)
    {
      this.client = client;
      this.generation = generation;
    }
    
    @Override
    public void onAccountValidationComplete(int statusCode, Bundle resultData)
    {
      // The client is cleared after the first call, so a second call fails checkNotNull; each
      // instance serves one reply.
      Preconditions.checkNotNull(client, "onAccountValidationComplete can be called only once per call to validateAccount");
      client.validationCompleted(statusCode, resultData, generation);
      client = null;
    }
    
    @Override
    public void onPostInitComplete(int statusCode, IBinder binder, Bundle resultData)
    {
      Preconditions.checkNotNull(client, "onPostInitComplete can be called only once per call to getRemoteService");
      client.onPostInitComplete(statusCode, binder, resultData, generation);
      client = null;
    }
  }
