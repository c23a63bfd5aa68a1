package com.google.android.apps.inputmethod.libs.framework.preference;

import android.app.Activity;
import android.os.Bundle;

import unnamed.InputMethodInfoLookup;
import unnamed.PreferenceStore;

/**
 * Opened from the activation page to choose the languages (subtypes) of this input method. The
 * choice is made in the system's subtype screen for this input method, which this activity opens
 * before it finishes; it records that the user has set the subtypes, so the activation page lists
 * the enabled ones from then on.
 */
public class SubtypeSettingsActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PreferenceStore.getInstance(this).putBoolean("USER_SET_SUBTYPE", true);
    new InputMethodInfoLookup(this).openSubtypeSettings();
    finish();
  }
}
