package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * A util class that checks for feature enabled or supported.
 */
public final class FeatureChecker {

    /**
     * Returns whether the feature is enabled in the preferences; enabled by default.
     */
    public static boolean isFeatureEnabled(PreferenceStore preferenceStore) {
        // A missing key counts as enabled.
        return preferenceStore.getBoolean(PreferenceKeys.FEATURE_ENABLED, true);
    }

    /**
     * Checks whether a feature is supported, it should be mostly constant for same device.
     */
    public static boolean isSupported(Context context) {
        final ConfigStore configStore = new ConfigStore(context);
        // Below ICE_CREAM_SANDWICH_MR1 the feature is never supported. Before and from LOLLIPOP,
        // separate config checks decide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            return false;
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return configStore.isSupportedBeforeLollipop();
        else
            return configStore.isSupportedSinceLollipop();
    }
}
