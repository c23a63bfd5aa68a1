/*
 * Keeps a list preference's value in step with its stored value. Once the preference is attached
 * to a hierarchy it listens for shared-preference changes, and when its own key is written
 * elsewhere it reloads the stored string through setValue. The listener is registered in
 * onAttachedToHierarchy and removed in onPrepareForRemoval, so it is active only while the
 * preference sits in a hierarchy.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

public class AutoSyncedListPreference extends ListPreference implements SharedPreferences.OnSharedPreferenceChangeListener {

    public AutoSyncedListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    public AutoSyncedListPreference(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }
    
    public AutoSyncedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AutoSyncedListPreference(Context context) {
        super(context);
    }
    
    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
      super.onAttachedToHierarchy(preferenceManager);
      // getSharedPreferences reads through the manager that the superclass call attaches, so
      // registration must follow that call.
      getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onPrepareForRemoval() {
      // Unregistered before the superclass removal step, so that no change callback reaches a
      // preference being removed.
      getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      super.onPrepareForRemoval();
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys, and a null key, are ignored. The current value is the fallback,
        // so a key that is no longer stored leaves the shown value unchanged.
        if (key != null && key.equals(getKey())) {
            setValue(sharedPreferences.getString(key, getValue()));
        }
    }
}
