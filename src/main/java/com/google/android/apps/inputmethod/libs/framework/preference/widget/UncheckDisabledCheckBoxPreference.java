/*
 * A checkbox preference that shows unchecked while a dependency disables it, and shows its stored
 * checked state again once re-enabled. It does this without overwriting the stored value.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;

public class UncheckDisabledCheckBoxPreference extends CheckBoxPreference {
  public UncheckDisabledCheckBoxPreference(
      Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
    super(context, attributeSet, defStyle, defStyleRes);
  }

  public UncheckDisabledCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public UncheckDisabledCheckBoxPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UncheckDisabledCheckBoxPreference(Context context) {
    super(context);
  }

  @Override
  public void onDependencyChanged(Preference dependency, boolean disableDependent) {
    super.onDependencyChanged(dependency, disableDependent);

    boolean restorePersistent = false;
    if (isPersistent()) {
      restorePersistent = true;
    }
    // Read before persistence is switched off, because a non-persistent preference returns the
    // fallback instead of the stored value.
    boolean persistedBoolean = getPersistedBoolean(false);
    // With persistence off, the forced setChecked below changes only what is shown, not the stored
    // value.
    setPersistent(false);
    if (disableDependent) {
      // Set checked to false if we are disabling.
      setChecked(false);
    } else {
      setChecked(persistedBoolean);
    }
    // Puts back the persistence flag as it was before.
    setPersistent(restorePersistent);
  }
}
