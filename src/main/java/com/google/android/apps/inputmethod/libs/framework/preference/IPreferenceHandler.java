package com.google.android.apps.inputmethod.libs.framework.preference;

import android.preference.PreferenceScreen;

/**
 * Implemented by a settings activity that adjusts the preferences a
 * {@link CommonPreferenceFragment} inflated, e.g. removes the ones the device does not support.
 */
public interface IPreferenceHandler {
  /**
   * Called once the fragment has inflated its preference screen.
   */
  void initializePreferenceItems(PreferenceScreen preferenceScreen);
}
