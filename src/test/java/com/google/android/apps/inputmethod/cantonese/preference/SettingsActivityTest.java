package com.google.android.apps.inputmethod.cantonese.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSingletons;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = AppSingletons.setUp();
    org.robolectric.shadows.ShadowLog.stream = System.out;
    PreferenceStore.getInstance(app).putInt("HAD_FIRST_RUN", 1);
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  private void dump(PreferenceGroup g, String indent) {
    for (int i = 0; i < g.getPreferenceCount(); i++) {
      Preference p = g.getPreference(i);
      System.out.println(indent + p.getClass().getSimpleName() + " " + p.getKey() + " " + p.getTitle() + " / " + p.getSummary());
      if (p instanceof PreferenceGroup) dump((PreferenceGroup) p, indent + "  ");
    }
  }

  private void open(String fragment, String xml) {
    Intent intent = new Intent(app, SettingsActivity.class);
    intent.putExtra(":android:show_fragment", fragment);
    intent.putExtra("PREFERENCE_FRAGMENT", xml);
    intent.putExtra(":android:no_headers", true);
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    if (f == null) {
      for (android.app.Fragment fr : activity.getFragmentManager().getFragments()) System.out.println("frag " + fr);
      return;
    }
    System.out.println("== " + xml + " " + f);
    dump(f.getPreferenceScreen(), "  ");
  }

  @Test
  public void probe() {
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    System.out.println("headers: " + activity.getListAdapter().getCount());
    System.out.println("started: " + shadowOf(app).getNextStartedActivity());
    open("com.google.android.apps.inputmethod.libs.framework.preference.CommonPreferenceFragment", "settings_keyboard");
    open("com.google.android.apps.inputmethod.libs.framework.preference.AboutPreferenceFragment", "setting_about");
    open("com.google.android.apps.inputmethod.cantonese.preference.DictionarySettingsFragment", "settings_dictionary");
  }
}
