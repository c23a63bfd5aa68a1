package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Utility class that provides access to build settings and app info.
 */
public final class AppBuildInfo {
  private static boolean confidentialCached = false;
  private static boolean confidentialLoaded = false;

  /**
   * Returns whether this is a confidential build. The value is read once and cached.
   */
  public static boolean isConfidentialBuild(Context context) {
    // The first call's context decides the value for the process; later contexts are ignored.
    if (!confidentialLoaded) {
      confidentialCached = ResourceLookup.getInstance(context).getBoolean("confidential_build");
      confidentialLoaded = true;
    }
    return confidentialCached;
  }

  /**
   * The confidential notice dialog currently shown, or null.
   */
  public static AlertDialog confidentialDialog = null;

  /**
   * Get Icon from own package
   */
  static Drawable getAppIcon(Context context) {
    // Returns null when the own package cannot be found.
    try {
      return context.getPackageManager()
          .getApplicationIcon(context.getPackageName());
    } catch (PackageManager.NameNotFoundException e) {
      Logger.log("Failed to load app icon", e);
    }
    return null;
  }

  /**
   * Get label from own package
   */
  static CharSequence getAppLabel(Context context) {
    // Falls back to an empty label when the package lookup fails.
    try {
      ApplicationInfo applicationInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), 0);
      return context.getPackageManager().getApplicationLabel(applicationInfo);
    } catch (PackageManager.NameNotFoundException e) {
      Logger.log("Failed to load app label", e);
    }
    return "";
  }
}
