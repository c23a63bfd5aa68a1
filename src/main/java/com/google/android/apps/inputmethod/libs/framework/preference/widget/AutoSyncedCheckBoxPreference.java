package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

/**
 * Check box preference that keeps its shown state in step with its key when the shared
 * preferences are changed elsewhere.
 */
public class AutoSyncedCheckBoxPreference extends CheckBoxPreference
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  public AutoSyncedCheckBoxPreference(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  public AutoSyncedCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public AutoSyncedCheckBoxPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoSyncedCheckBoxPreference(Context context) {
    super(context);
  }

  @Override
  protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
    super.onAttachedToHierarchy(preferenceManager);
    // The shared preferences are reachable only once the preference manager is attached.
    getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onPrepareForRemoval() {
    getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPrepareForRemoval();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Changes to other keys, and the null key of a clear, are ignored; a removed key keeps the
    // shown state.
    if (key != null && key.equals(getKey())) {
      setChecked(sharedPreferences.getBoolean(key, isChecked()));
    }
  }
}
