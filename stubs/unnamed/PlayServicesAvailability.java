/*
 * Stand-in for Google Play services' availability check (Play services cannot be had here). The
 * Play services this app talks to are the in-process stand-ins in stubs/ (see
 * ConnectionSupervisor), which are always installed and current, so the check reports success.
 * Nothing leaves the machine.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Availability of Play services, as ApiAvailabilityUtil asks for it.
 */
final class PlayServicesAvailability {
  /**
   * Version of Play services the client code expects.
   */
  static final int CLIENT_VERSION = 1;

  private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
  private static final int SERVICE_MISSING = 1;
  private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
  private static final int SERVICE_DISABLED = 3;
  private static final int SERVICE_UPDATING = 18;
  /**
   * Id of the notification that would tell the user Play services are unavailable.
   */
  private static final int UNAVAILABLE_NOTIFICATION_ID = 1;

  private PlayServicesAvailability() {
  }

  /**
   * Status of Play services: the in-process stand-ins are always there (0, success).
   */
  static int getStatus(Context context) {
    return 0;
  }

  /**
   * Whether the status means Play services are being updated.
   */
  static boolean isUpdating(Context context, int status) {
    return status == SERVICE_UPDATING;
  }

  /**
   * The intent that resolves an error: the store page for a missing or outdated Play services, the
   * app details for a disabled one; null for anything else.
   */
  static Intent getErrorResolutionIntent(int errorCode) {
    switch (errorCode) {
      case SERVICE_MISSING:
      case SERVICE_VERSION_UPDATE_REQUIRED:
        return new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE))
            .setPackage("com.android.vending");
      case SERVICE_DISABLED:
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", PLAY_SERVICES_PACKAGE, null));
      default:
        return null;
    }
  }

  /**
   * Throws if Play services cannot be used.
   */
  static void ensureAvailable(Context context) throws UnavailableException {
    int status = getStatus(context);
    if (status != 0) {
      throw new UnavailableException("Play services are not available: status " + status);
    }
  }

  /**
   * Removes the notification about unavailable Play services, if one is shown.
   */
  static void cancelNotification(Context context) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      manager.cancel(UNAVAILABLE_NOTIFICATION_ID);
    }
  }
}
