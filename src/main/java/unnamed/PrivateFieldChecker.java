package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Display metrics and the app's version, as the keyboard views and the file cleaner ask for them.
 */
public final class PrivateFieldChecker {
  private PrivateFieldChecker() {
  }

  /** The display metrics of the context's resources. */
  public static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  /** The display width in pixels. */
  public static int getDisplayWidth(Context context) {
    return getDisplayMetrics(context).widthPixels;
  }

  /** The display height in pixels. */
  public static int getDisplayHeight(Context context) {
    return getDisplayMetrics(context).heightPixels;
  }

  /** {@code dp} density-independent pixels in pixels, rounded. */
  public static int toPixels(Context context, int dp) {
    return Math.round(dp * getDisplayMetrics(context).density);
  }

  /** The app's version name, or null when the package cannot be read. */
  public static String getVersionName(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null ? null : info.versionName;
  }

  /** The app's version code, or 0 when the package cannot be read. */
  public static int getVersionCode(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null ? 0 : info.versionCode;
  }

  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error("Package of this app not found: %s", context.getPackageName(), e);
      return null;
    }
  }
}
