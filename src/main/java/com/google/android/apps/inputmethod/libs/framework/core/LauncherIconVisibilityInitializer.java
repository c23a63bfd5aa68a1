/*
 * Names LauncherActivity as the component whose launcher entry is toggled. The icon is shown when
 * a stored preference says so. When no preference exists, a default is computed once and saved.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;

import unnamed.DeviceInfo;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.ViewIds;

public class LauncherIconVisibilityInitializer extends LauncherIconVisibilityInitializerBase {
    /**
     * Gives a static entry point that runs the same update as the broadcast path.
     */
    public static void initialize(Context context) {
        new LauncherIconVisibilityInitializer().updateLauncherIconVisibility(context);
    }

    @Override
    protected Class getLauncherClass() {
        return LauncherActivity.class;
    }

    @Override
    protected boolean shouldShowLauncherIcon(Context context) {
        boolean shouldShowLauncher;
        PreferenceStore instance = PreferenceStore.getInstance(context);
        if (instance.containsKey(PreferenceKeys.showLauncherIcon)) {
            shouldShowLauncher = instance.getBoolean(PreferenceKeys.showLauncherIcon);
        } else {
            // System apps never get the icon by default; other installs follow a boolean resource.
            boolean shouldShow = !DeviceInfo.isSystemApp(context) && context.getResources().getBoolean(ViewIds.defaultShowLauncherIcon);
            shouldShowLauncher = shouldShow;
            // Once the default is saved, later calls read the preference and no longer consult the
            // resource.
            instance.putBoolean(PreferenceKeys.showLauncherIcon, shouldShow);
        }
        return shouldShowLauncher;
    }
}
