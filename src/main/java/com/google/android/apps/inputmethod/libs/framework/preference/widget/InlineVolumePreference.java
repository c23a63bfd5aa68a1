/*
 * Stores an inline seek bar's position as a float equal to progress times step size, and rounds
 * back to the nearest step when reading.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Volume represented as an inline seek bar preference.
 */
public class InlineVolumePreference extends InlineSeekBarPreference {

    public InlineVolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineVolumePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getPersistedProgress(int def) {
        // Example: with step 5, a stored 37 gives 7.4, which rounds to progress 7. The fallback
        // def is scaled the same way, so a missing value returns def.
        return Math.round(getPersistedFloat(def * getStepSize()) / getStepSize());
    }

    @Override
    protected void persistProgress(int progress) {
        persistFloat(progress * getStepSize());
    }
}
