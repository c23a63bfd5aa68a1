/*
 * Exposes one shared instance whose methods forward status queries, error resolution intents, the
 * availability assertion and notification cancelling to static PlayServicesAvailability methods.
 * Apart from the version constant and the instance, it keeps no state of its own.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Process-wide singleton that delegates every check to PlayServicesAvailability.
 */
public final class ApiAvailabilityUtil {
    /**
     * Taken from PlayServicesAvailability.CLIENT_VERSION when the class is initialized.
     */
    public static final int clientVersion = PlayServicesAvailability.CLIENT_VERSION;
    private static final ApiAvailabilityUtil instance = new ApiAvailabilityUtil();

    /**
     * Package-private, so code outside the package uses getInstance; the eager static instance
     * needs no locking.
     */
    ApiAvailabilityUtil() {
    }

    public static ApiAvailabilityUtil getInstance() {
        return instance;
    }

    public int getPlayServicesStatus(Context context) {
        // The status becomes 18 whenever PlayServicesAvailability.isUpdating accepts it; otherwise it
        // is returned unchanged.
        int status = PlayServicesAvailability.getStatus(context);
        if (PlayServicesAvailability.isUpdating(context, status)) {
            return 18;
        }
        return status;
    }

    public Intent getErrorResolutionIntent(int errorCode) {
        return PlayServicesAvailability.getErrorResolutionIntent(errorCode);
    }

    public void ensureAvailable(Context context) throws RecoverableException, UnavailableException {
        PlayServicesAvailability.ensureAvailable(context);
    }

    /**
     * Answers with the same isUpdating check that getPlayServicesStatus uses to report 18.
     */
    public boolean isUserResolvable(Context context, int errorCode) {
        return PlayServicesAvailability.isUpdating(context, errorCode);
    }

    public void cancelNotifications(Context context) {
        PlayServicesAvailability.cancelNotification(context);
    }
}
