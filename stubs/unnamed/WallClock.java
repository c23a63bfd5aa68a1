/*
 * Stand-in for the sign-in API of Google Play services (Play services cannot be had here): there is
 * no sign-in service among the stand-ins, so its client builder makes no client. It is asked only
 * when an added API's client needs sign-in, and none of this app's APIs (Clearcut, Feedback) does.
 * Nothing leaves the machine.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Holds the client builder of the sign-in API.
 */
final class WallClock {
  static final ClientBuilder defaultClock = new SignInClientBuilder();

  private WallClock() {
  }

  private static final class SignInClientBuilder extends ClientBuilder {
    @Override
    public ApiServiceClient createClient(Context context, Looper looper, ClientSettings clientSettings,
        ConnectionCallbacks connectionCallbacks,
        OnConnectionFailedListener connectionFailedListener) {
      throw new UnsupportedOperationException("No sign-in service is available");
    }
  }
}
