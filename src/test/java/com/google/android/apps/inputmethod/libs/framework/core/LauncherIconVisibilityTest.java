package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * The launcher icon follows the stored preference when the boot broadcast reaches the receiver
 * named in the manifest; with no stored preference it is shown and the choice is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherIconVisibilityTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final PreferenceStore prefs = PreferenceStore.getInstance(app);

  private int launcherState() {
    return app.getPackageManager().getComponentEnabledSetting(
        new ComponentName(app, LauncherActivity.class));
  }

  private void boot() {
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void storedOnShowsTheIcon() {
    prefs.putBoolean(PreferenceKeys.launcherIconVisibilityKey, true);
    boot();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
  }

  @Test
  public void storedOffHidesTheIcon() {
    prefs.putBoolean(PreferenceKeys.launcherIconVisibilityKey, false);
    boot();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
  }

  @Test
  public void absentShowsTheIconAndStoresIt() {
    boot();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
    assertTrue(prefs.getBoolean(PreferenceKeys.launcherIconVisibilityKey, false));
  }

  /** While the app runs, turning the setting off hides the icon at once. */
  @Test
  @Config(application = AppBase.class)
  public void changingTheSettingHidesTheIcon() {
    prefs.putBoolean(PreferenceKeys.launcherIconVisibilityKey, false);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
  }
}
