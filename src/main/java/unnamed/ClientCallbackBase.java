package unnamed;

import android.os.Bundle;
import android.os.IBinder;

/**
 * What the service broker calls back with: the outcome of validating an account and of asking for
 * a service (with the service's binder).
 */
public abstract class ClientCallbackBase {
  public abstract void onAccountValidationComplete(int statusCode, Bundle resultData);

  public abstract void onPostInitComplete(int statusCode, IBinder binder, Bundle resultData);
}
