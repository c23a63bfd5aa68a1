package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Process-wide singleton that delegates every check to nt.
 */
public final class ApiAvailabilityUtil {
    public static final int clientVersion = nt.a;
    private static final ApiAvailabilityUtil instance = new ApiAvailabilityUtil();

    ApiAvailabilityUtil() {
    }

    public static ApiAvailabilityUtil getInstance() {
        return instance;
    }

    public int getPlayServicesStatus(Context context) {
        // The status becomes 18 whenever nt.b accepts it; otherwise it is returned unchanged.
        int status = nt.a(context);
        if (nt.b(context, status)) {
            return 18;
        }
        return status;
    }

    public Intent getErrorResolutionIntent(int errorCode) {
        return nt.a(errorCode);
    }

    public void ensureAvailable(Context context) throws RecoverableException, UnavailableException {
        nt.a_3(context);
    }

    public boolean isUserResolvable(Context context, int errorCode) {
        return nt.b(context, errorCode);
    }

    public void cancelNotifications(Context context) {
        nt.b(context);
    }
}
