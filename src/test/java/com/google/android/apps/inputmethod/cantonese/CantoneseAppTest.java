package com.google.android.apps.inputmethod.cantonese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * The application named in the manifest starts and fills the preference store with the default
 * values. (The contacts importer it registers is tested with the contacts dictionary.)
 */
@RunWith(RobolectricTestRunner.class)
public class CantoneseAppTest {

  @Test
  public void theManifestApplicationStartsWithTheDefaultValues() {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof CantoneseApp);

    PreferenceStore prefs = PreferenceStore.getInstance(app);
    // From R.xml.pref_keyboard_settings, applied by CantoneseApp.initSettings.
    assertEquals("300", prefs.getString(PreferenceKeys.LONG_PRESS_DELAY));
    // From DefaultValues.settings, applied by AppBase.initSettings.
    assertTrue(prefs.getBoolean(PreferenceKeys.REMEMBER_RECENT_KEYBOARD));
  }
}
