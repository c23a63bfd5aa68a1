/*
 * Stateless static queries that read app and device facts afresh from the given Context on every
 * call, using package flags, the package manager, resources, configuration and the preference
 * store. The version lookups and the class check swallow their failures and return a fallback
 * value instead of throwing. Nothing is cached between calls.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

/**
 * Utility methods for querying device and app information.
 */
public final class DeviceInfo {
    public static boolean enabled = true;
    /**
     * Check if the app is a platform app.
     */
    public static boolean isSystemApp(Context context) {
        ApplicationInfo info = context.getApplicationInfo();

        // Either flag counts, so a preinstalled app that has since been updated still reports
        // true.
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * Get the screen height.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Get the app version code.
     */
    public static int getVersionCode(Context context) {
        // Stays 1 if the package lookup throws, so callers always get a number.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {}
        return versionCode;
    }

    /**
     * Get the app version name.
     */
    public static String getVersionName(Context context) {
        // Stays the empty string if the package lookup throws.
        String versionCode = "";
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {}
        return versionCode;
    }

    public static boolean isPreferenceDisabled(Context context) {
        PreferenceStore pref = PreferenceStore.getInstance(context);
        // A missing key reads as true, so the method returns true only when false has been stored
        // explicitly.
        boolean disabled = pref.getBoolean(PreferenceKeys.FEATURE_ENABLED,true);
        return !disabled;
    }

    public static boolean isConfigFlagSet(Context context) {
        // Resources.getBoolean throws NotFoundException if the resource is absent, and that
        // exception is not caught here.
        return context.getResources().getBoolean(ViewIds.configFlag);
    }

    public static boolean isTelevision(Context context) {
        // The mask isolates the UI-mode type bits, so night-mode bits do not affect the
        // comparison.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isClassAvailable(String className) {
        boolean exists = false;
        try {
            // Class.forName also initializes the class, and only ClassNotFoundException is caught;
            // other loading errors propagate to the caller.
            Class.forName(className);
            exists = true;
        } catch (ClassNotFoundException e) {
            // Ignore
        }
        return exists;
    }
}
