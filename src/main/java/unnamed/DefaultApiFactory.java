/*
 * Client factory used by ClearcutLogger's API descriptor; each call builds a new ClearcutService
 * from the given context, looper, settings and connection callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

final class DefaultApiFactory extends ClientBuilder
{
  @Override
  public final ClearcutService createClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener)
  {
    return new ClearcutService(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
  }
}
