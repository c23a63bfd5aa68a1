/*
 * Base settings activity that links its lifecycle to shared helpers. It listens for preference
 * changes from onStart to onStop, tracks user metrics when the metrics preference is on, and hands
 * itself to FeaturePermissionsManager from onResume to onPause. Menu items either finish the
 * activity, launch an action string supplied by a subclass, or relaunch this class showing the
 * About fragment. Preference screens have entries pruned when there is no vibrator, voice input is
 * off or a config flag is set.
 */
package com.google.android.apps.inputmethod.libs.framework.preference;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;

import unnamed.DeviceInfo;
import unnamed.FrameworkResourceIds;
import unnamed.InputMethodInfoLookup;
import unnamed.LabelResIds;
import unnamed.PermissionsResultListener;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.PreferenceUtils;
import unnamed.UserMetricsProvider;
import unnamed.VoiceInputSwitcher;

public abstract class AbstractSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PermissionsResultListener, IPreferenceHandler {
    public InputMethodInfoLookup settingsHelper;
    public boolean pendingReload;
    public boolean restartPending;
    private PreferenceStore prefsHelper;
    private int selectedHeaderIndex;
    private boolean restarted;
    private IUserMetrics userMetrics = UserMetricsProvider.get();

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        // Both helpers are set before super.onCreate, so they already exist if anything started by
        // super.onCreate reaches them.
        this.prefsHelper = PreferenceStore.getInstance(this);
        this.settingsHelper = new InputMethodInfoLookup(this);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LabelResIds.labelResId, menu);
        return true;
    }

    /**
     * A subclass returning null turns off the About item's handling, which then falls through to
     * super.
     */
    protected String getAboutKey() {
        return "setting_about";
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        String packageUri;
        int itemId = item.getItemId();
        // The home (up) button simply finishes the activity. A null primary or secondary action
        // also falls through to super.
        if (itemId != android.R.id.home) {
            if (itemId == FrameworkResourceIds.primaryActionItem || itemId == FrameworkResourceIds.secondaryActionItem) {
                if (itemId == FrameworkResourceIds.primaryActionItem) {
                    packageUri = getPrimaryAction();
                } else {
                    packageUri = getSecondaryAction();
                }
                if (packageUri != null) {
                    Intent intent = new Intent();
                    intent.setAction(packageUri);
                    startActivity(intent);
                    return true;
                }
            } else if (itemId == FrameworkResourceIds.aboutItem) {
                String about = getAboutKey();
                if (about != null) {
                    // Relaunches this same class with PreferenceActivity extras so it shows
                    // AboutPreferenceFragment without headers. PREFERENCE_FRAGMENT names the XML
                    // that CommonPreferenceFragment.getPreferenceResId resolves.
                    Intent intent2 = new Intent(this, getClass());
                    intent2.putExtra(":android:show_fragment", AboutPreferenceFragment.class.getName());
                    intent2.putExtra("PREFERENCE_FRAGMENT", about);
                    intent2.putExtra(":android:no_headers", true);
                    startActivity(intent2);
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        this.prefsHelper.registerListener(this);
        if (this.prefsHelper.getBoolean(PreferenceKeys.userMetricsEnabledKey)) {
            this.userMetrics.startTracking(this);
            this.userMetrics.trackStartInput(null, 0, false);
        }
        // onRestart runs before onStart, so a restart clears pendingReload. If pendingReload is
        // still true afterwards, restartPending is cleared instead. Resetting restarted keeps the
        // next plain start from counting as a restart.
        if (this.restarted) {
            this.pendingReload = false;
        }
        if (this.pendingReload) {
            this.restartPending = false;
        }
        this.restarted = false;
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        FeaturePermissionsManager featurePermissionsManager = FeaturePermissionsManager.getInstance(this);
        featurePermissionsManager.setActivity(this);
        featurePermissionsManager.disableUngrantedFeatures();
        refreshState();
        ListView listView = getListView();
        // Re-checks the header that was last opened in this activity.
        listView.setItemChecked(this.selectedHeaderIndex, true);
    }

    public abstract void refreshState();

    public abstract String getPrimaryAction();

    public abstract String getSecondaryAction();

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        FeaturePermissionsManager.getInstance(this).clearActivity(this);
        this.userMetrics.trackUserPreferenceChange();
    }

    @Override // android.app.Activity
    protected void onStop() {
        this.userMetrics.trackFinishInput();
        // Unregistering here matches the registration in onStart.
        this.prefsHelper.unregisterListener(this);
        super.onStop();
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
        this.restarted = true;
    }

    @Override // IPreferenceHandler
    public void initializePreferenceItems(PreferenceScreen preferenceScreen) {
        boolean vibratorAvailable;
        // Vibrator.hasVibrator exists from API 11, so older devices are assumed to have one.
        // Without one, both the vibration and vibration-duration entries are removed.
        if (Build.VERSION.SDK_INT >= 11) {
            Object o = getSystemService("vibrator");
            vibratorAvailable = (o instanceof Vibrator) && ((Vibrator) o).hasVibrator();
        } else {
            vibratorAvailable = true;
        }
        if (!vibratorAvailable) {
            PreferenceUtils.removePreferenceFromGroup(this, preferenceScreen, PreferenceKeys.settingsGroupKey, PreferenceKeys.vibrationKey);
            PreferenceUtils.removePreferenceFromGroup(this, preferenceScreen, PreferenceKeys.settingsGroupKey, PreferenceKeys.vibrationDurationKey);
        }
        if (!VoiceInputSwitcher.isVoiceImeEnabled(this)) {
            PreferenceUtils.removePreferenceFromGroup(this, preferenceScreen, PreferenceKeys.settingsGroupKey, PreferenceKeys.voiceInputKey);
        }
        if (DeviceInfo.isConfigFlagSet(this)) {
            PreferenceUtils.removePreferenceFromGroup(this, preferenceScreen, PreferenceKeys.settingsGroupKey, PreferenceKeys.hiddenByConfigKey);
        }
    }

    @Override // android.preference.PreferenceActivity
    public void onHeaderClick(PreferenceActivity.Header header, int position) {
        super.onHeaderClick(header, position);
        // Only headers that show a fragment or carry no intent are remembered, so onResume
        // re-checks a header displayed here rather than one that launched another activity.
        if (header.fragment != null || header.intent == null) {
            this.selectedHeaderIndex = position;
        }
    }

    @Override // android.app.Activity
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the manager, which was given this activity in onResume.
        FeaturePermissionsManager.getInstance(this).onPermissionsResult(requestCode, permissions, grantResults);
    }
}
