package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builds a ClearcutService from the connection arguments unchanged; serves as the factory behind
 * ClearcutLogger.API.
 */
final class DefaultApiFactory extends ClientBuilder
{
  @Override
  public final ClearcutService createClient(Context paramContext, Looper paramLooper, ClientSettings paramClientSettings, ConnectionCallbacks paramConnectionCallbacks, OnConnectionFailedListener paramOnConnectionFailedListener)
  {
    return new ClearcutService(paramContext, paramLooper, paramClientSettings, paramConnectionCallbacks, paramOnConnectionFailedListener);
  }
}
