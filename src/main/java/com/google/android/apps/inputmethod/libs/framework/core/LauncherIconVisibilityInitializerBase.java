/*
 * Enables or disables a launcher component when it receives one of two broadcast actions.
 * Subclasses supply the component class and the decision to show it. updateLauncherIconVisibility
 * is final, so every path passes through the same decide-then-toggle step.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import unnamed.ComponentToggler;
import unnamed.Logger;

public abstract class LauncherIconVisibilityInitializerBase extends BroadcastReceiver {
    /**
     * Boot completion and replacement of this package are the only actions acted on.
     */
    private static List visibilityActions = Arrays.asList(new String[]{"android.intent.action.BOOT_COMPLETED",
            "android.intent.action.MY_PACKAGE_REPLACED"});

    public LauncherIconVisibilityInitializerBase() {
        super();
    }

    protected abstract Class getLauncherClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every received action is logged, including ones that are then ignored.
        Logger.debug(action);
        // Other actions fall through without any change to the component.
        if (visibilityActions.contains(action)) {
            this.updateLauncherIconVisibility(context);
        }
    }

    protected final void updateLauncherIconVisibility(Context context) {
        boolean showIcon = this.shouldShowLauncherIcon(context);
        // The component is enabled when the icon should show and disabled otherwise.
        ComponentToggler.setComponentEnabled(context, this.getLauncherClass(), showIcon);
    }

    protected abstract boolean shouldShowLauncherIcon(Context context);
}
