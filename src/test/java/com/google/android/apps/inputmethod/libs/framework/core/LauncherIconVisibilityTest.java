package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * The launcher icon follows the stored preference: with none stored the application's start shows
 * it and stores the choice; a change of the setting applies at once, and the boot broadcast, which
 * reaches the receiver named in the manifest, applies the stored choice again.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherIconVisibilityTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final PreferenceStore prefs = PreferenceStore.getInstance(app);
  private final ComponentName launcher = new ComponentName(app, LauncherActivity.class);

  private int launcherState() {
    return app.getPackageManager().getComponentEnabledSetting(launcher);
  }

  @Test
  public void absentShowsTheIconAndStoresIt() {
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
    assertTrue(prefs.getBoolean(PreferenceKeys.launcherIconVisibilityKey, false));
  }

  @Test
  public void storedOffHidesTheIcon() {
    prefs.putBoolean(PreferenceKeys.launcherIconVisibilityKey, false);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());

    // Whatever state the icon was left in, the boot applies the stored choice.
    app.getPackageManager().setComponentEnabledSetting(launcher,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    ImeTestHost.awaitIdle();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
  }

  @Test
  public void storedOnShowsTheIcon() {
    prefs.putBoolean(PreferenceKeys.launcherIconVisibilityKey, false);
    prefs.putBoolean(PreferenceKeys.launcherIconVisibilityKey, true);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
  }
}
