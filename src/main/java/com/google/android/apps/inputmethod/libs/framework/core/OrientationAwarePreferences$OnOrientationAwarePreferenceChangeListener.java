/*
 * Receives changes to the orientation-awareness setting and the current device orientation.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

public interface OrientationAwarePreferences$OnOrientationAwarePreferenceChangeListener {
   void onOrientationAwarenessChanged(boolean orientationAware);

   void onOrientationChanged(int orientation);
}
