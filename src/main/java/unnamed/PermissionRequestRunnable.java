package unnamed;

import android.app.Activity;
import android.os.Process;

/**
 * Answers a permission request on a platform without runtime permissions: every permission is
 * granted or denied at install time, so the result is the current status of each permission, and
 * it goes to the activity, which must be a {@link PermissionsResultListener}. Posted to the main
 * thread by {@link PermissionUtils#requestPermissions}, so the answer arrives after the request
 * returned, as a system reply would.
 */
public final class PermissionRequestRunnable implements Runnable {
  private final String[] permissions;
  private final Activity activity;
  private final int requestCode;

  public PermissionRequestRunnable(String[] permissions, Activity activity, int requestCode) {
    this.permissions = permissions;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public void run() {
    int[] grantResults = new int[permissions.length];
    int pid = Process.myPid();
    int uid = Process.myUid();
    for (int i = 0; i < permissions.length; i++) {
      grantResults[i] = activity.checkPermission(permissions[i], pid, uid);
    }
    ((PermissionsResultListener) activity)
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
