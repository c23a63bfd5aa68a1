/*
 * Builds SettingsActivity with Robolectric and checks its two headers. It then opens single
 * screens through the activity's show-fragment extras, clicks their preferences and reads the
 * values back from PreferenceStore. The keyboard screen covers a switch, a list dialog, a seek-bar
 * dialog, an inline seek bar, and a switch that follows the store when a permission is denied. The
 * about screen shows the version and links to the licence activity, and the menu's primary action
 * opens the first-run wizard, which is paged through to its done page. setUp marks the first run
 * as seen so the activity stays on the settings.
 */
package com.google.android.apps.inputmethod.cantonese.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.cantonese.firstrun.CantoneseFirstRunActivity;
import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.core.LicenseActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.SetupDonePage;
import com.google.android.apps.inputmethod.libs.framework.preference.AboutPreferenceFragment;
import com.google.android.apps.inputmethod.libs.framework.preference.CommonPreferenceFragment;
import com.google.android.apps.inputmethod.libs.framework.preference.widget.AutoSyncedSwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.FrameworkResourceIds;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * The settings activity of the manifest: its headers, and the screens they open, whose widgets
 * store in the preference store the values the input method reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  private Application app;
  private PreferenceStore prefs;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceStore.getInstance(app);
    // The first run has been seen, so the settings do not hand over to it.
    prefs.putInt("HAD_FIRST_RUN", app.getResources().getInteger(R.integer.first_run_version));
  }

  @Test
  public void opensWithItsHeaders() {
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    // Exactly two headers: the keyboard screen, opened with settings_keyboard, and the dictionary
    // screen.
    assertEquals(2, activity.getListAdapter().getCount());
    PreferenceActivity.Header keyboard =
        (PreferenceActivity.Header) activity.getListAdapter().getItem(0);
    PreferenceActivity.Header dictionary =
        (PreferenceActivity.Header) activity.getListAdapter().getItem(1);
    assertEquals(CommonPreferenceFragment.class.getName(), keyboard.fragment);
    assertEquals("settings_keyboard", keyboard.fragmentArguments.getString("PREFERENCE_FRAGMENT"));
    assertEquals(DictionarySettingsFragment.class.getName(), dictionary.fragment);
  }

  @Test
  public void keyboardScreenWidgetsStoreWhatTheInputMethodReads() {
    // The contacts permission is granted first, so assisted phrases start checked further down.
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    PreferenceFragment screen = open(CommonPreferenceFragment.class, "settings_keyboard");

    // A check box, shown as a switch.
    Preference sound = find(screen, PreferenceKeys.SOUND_ON_KEY_PRESS);
    assertTrue(sound instanceof TwoStatePreference);
    // One click turns sound on, so it must start off.
    sound.performClick(screen.getPreferenceScreen());
    assertTrue(prefs.getBoolean(PreferenceKeys.SOUND_ON_KEY_PRESS));

    // The long-press delay: a list dialog of delays; the sixth is 150 ms.
    Preference delay = find(screen, PreferenceKeys.LONG_PRESS_DELAY);
    // Before any choice the summary shows 300 ms, and 300 is also the fallback used when reading
    // the value.
    assertEquals("300 ms", delay.getSummary());
    delay.performClick(screen.getPreferenceScreen());
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ListView list = (ListView) shadowOf(dialog).getView();
    // Position 5 and id 5 select the sixth row, and the positive button then confirms it.
    list.performItemClick(null, 5, 5);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ImeTestHost.awaitIdle();
    // The stored value reads back as 150, and the summary updates to match.
    assertEquals(150, prefs.getIntFromString(PreferenceKeys.LONG_PRESS_DELAY, 300));
    assertEquals("150 ms", delay.getSummary());

    // The vibration duration: a seek-bar dialog over durations; the fourth is 32 ms.
    Preference vibration = find(screen, PreferenceKeys.VIBRATION_DURATION_ON_KEY_PRESS);
    vibration.performClick(screen.getPreferenceScreen());
    dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((SeekBar) dialog.findViewById(FrameworkResourceIds.seekBar)).setProgress(3);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ImeTestHost.awaitIdle();
    // Progress 3 is stored as 32, with 16 as the fallback when reading.
    assertEquals(32, prefs.getIntFromString(PreferenceKeys.VIBRATION_DURATION_ON_KEY_PRESS, 16));

    // The slide sensitivity: an inline seek bar over factors; its last step is 1.5.
    Preference sensitivity = find(screen, PreferenceKeys.SLIDE_SENSITIVITY);
    // The inline seek bar lives in the preference's row, so the row is built against the screen's
    // list to reach it.
    View row = sensitivity.getView(null, screen.getListView());
    SeekBar seekBar = (SeekBar) row.findViewById(android.R.id.progress);
    // It starts at step 2, and setting 4, the last step, must store 1.5.
    assertEquals(2, seekBar.getProgress());
    seekBar.setProgress(4);
    // Setting the progress from code does not report the end of tracking, so the stop callback is
    // called as a lifted finger would.
    shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    assertEquals(1.5f, prefs.getFloatFromString(PreferenceKeys.SLIDE_SENSITIVITY, 1.0f), 0f);

    // Assisted phrases follow the store when a permission taken back turns them off.
    TwoStatePreference phrases =
        (TwoStatePreference) find(screen, R.string.pref_key_assisted_phrases_enabled);
    assertTrue(phrases instanceof AutoSyncedSwitchPreference);
    assertTrue(phrases.isChecked());
    shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
    // Denying the permission and disabling ungranted features turns the stored flag off, and the
    // shown switch follows without being reopened.
    FeaturePermissionsManager.getInstance(app).disableUngrantedFeatures();
    assertFalse(phrases.isChecked());
  }

  @Test
  public void aboutShowsTheVersionAndLeadsToTheLicences() throws Exception {
    PreferenceFragment screen = open(AboutPreferenceFragment.class, "setting_about");

    String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    assertNotNull(versionName);
    // The summary must equal the package's version name as read from the package manager.
    assertEquals(versionName, find(screen, R.string.pref_key_version).getSummary());
    // The about screen's second preference carries an intent for LicenseActivity.
    Intent licences = screen.getPreferenceScreen().getPreference(1).getIntent();
    assertEquals(LicenseActivity.class.getName(), licences.getComponent().getClassName());
  }

  @Test
  public void theSetupWizardOfTheMenuGoesThroughEveryPageToDone() {
    // The keyboard is not enabled yet, and the settings switch off what lacks a permission.
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    shadowOf(settings).clickMenuItem(FrameworkResourceIds.primaryActionItem);
    Intent started = shadowOf(app).getNextStartedActivity();
    // The started intent is resolved through the package manager and given that component, so
    // Robolectric can build the wizard from it.
    started.setComponent(app.getPackageManager().resolveActivity(started, 0)
        .getComponentInfo().getComponentName());
    CantoneseFirstRunActivity wizard =
        Robolectric.buildActivity(CantoneseFirstRunActivity.class, started).setup().get();

    // Next is pressed until the start button shows, and that page must be SetupDonePage.
    while (wizard.startButton.getVisibility() != View.VISIBLE) {
      wizard.nextPageButton.performClick();
    }
    assertTrue(wizard.currentPage instanceof SetupDonePage);
    wizard.startButton.performClick();
    assertTrue(wizard.isFinishing());
  }

  /** Opens the settings on one screen, as a header or the about menu item does. */
  private PreferenceFragment open(Class<?> fragment, String xml) {
    Intent intent = new Intent(app, SettingsActivity.class);
    // :android:show_fragment and :android:no_headers are PreferenceActivity's extras for opening
    // one fragment with no header list, and PREFERENCE_FRAGMENT names the screen's preference XML.
    intent.putExtra(":android:show_fragment", fragment.getName());
    intent.putExtra("PREFERENCE_FRAGMENT", xml);
    intent.putExtra(":android:no_headers", true);
    SettingsActivity activity =
        Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    ImeTestHost.awaitIdle();
    // The fragment opened by the extras is taken as the first one in the manager.
    return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
  }

  private Preference find(PreferenceFragment screen, int keyId) {
    // Keys are string resources, so the id is resolved to its text before the lookup.
    return screen.findPreference(app.getString(keyId));
  }
}
