/*
 * Application subclass that loads native libraries, sets launcher icon visibility and applies
 * default settings at startup, then reacts to preference changes: the launcher icon key reapplies
 * visibility and the user-metrics key starts or stops metrics tracking.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import unnamed.DebugFlags;
import unnamed.DefaultValues;
import unnamed.Logger;
import unnamed.NativeLibLoader;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.UserMetricsProvider;

/**
 * The {@link Application} extended for specific application features.
 */
public class AppBase extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getApplicationContext();
		NativeLibLoader.load(context);
		LauncherIconVisibilityInitializer.initialize(context);
		PreferenceStore settings = PreferenceStore.getInstance(this);
		// Defaults are applied before the listener is registered on the next line, so any writes
		// made while applying them happen before this object listens.
		this.initSettings(settings);
		settings.registerListener(this);
	}

	protected void initSettings(PreferenceStore settings) {
		settings.applyDefaultValues(DefaultValues.settings);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (PreferenceStore.getInstance(this).matchesResource(key, PreferenceKeys.launcherIconVisibilityKey)) {
			LauncherIconVisibilityInitializer.initialize(this);
		} else if (UserMetricsProvider.getInstance() != null
				&& key.equals(getString(PreferenceKeys.enableUserMetricsKey))) {
			boolean enableUserMetrics = PreferenceStore.getInstance(this).getBoolean(key);
			if (DebugFlags.logUserMetrics) {
				Logger.log("ENABLE_USER_METRICS changed: %b", enableUserMetrics);
			}
			if (enableUserMetrics) {
				// When enabling, tracking starts before the option change is recorded; when
				// disabling, the change is recorded before tracking stops.
				UserMetricsProvider.getInstance().startTracking(this);
				UserMetricsProvider.getInstance().trackBooleanOptionChange(key, true);
			} else {
				UserMetricsProvider.getInstance().trackBooleanOptionChange(key, false);
				UserMetricsProvider.getInstance().stopTracking();
			}
		}
	}
}
