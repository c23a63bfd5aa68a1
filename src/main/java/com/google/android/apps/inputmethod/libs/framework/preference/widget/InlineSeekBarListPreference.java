/*
 * Stores an inline seek bar's position as one string from an entryValues list rather than as a
 * number. Progress p maps to the list entry at index p minus the minimum. The list must therefore
 * hold exactly one entry per step from min to max, with a step size of 1. Both conditions are
 * checked at construction.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

import unnamed.Preconditions;

/**
 * {@link InlineSeekBarPreference} subclass for use with a list preference.
 */
public class InlineSeekBarListPreference extends InlineSeekBarPreference {

    private List values;

    public InlineSeekBarListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public InlineSeekBarListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int[] entryValuesAttr = new int[] {android.R.attr.entryValues};
        TypedArray array = context.obtainStyledAttributes(attrs, entryValuesAttr);
        try {
            CharSequence[] entryValues = array.getTextArray(0);
            if (entryValues != null) {
                values = Arrays.asList(entryValues);
                // Example: min 1 and max 5 need five entries, and progress 1 maps to index 0.
                Preconditions.checkState(values.size() == getMaxValue() - getMinValue() + 1);
            }
        } finally {
            array.recycle();
        }
        // The step size is checked even when no entryValues attribute is given.
        Preconditions.checkState(getStepSize() == 1);
    }

    @Override
    protected int getPersistedProgress(int def) {
        // A missing stored string, or one not in the list, gives -1, and def is returned.
        int progress = values.indexOf(getPersistedString(null));
        return (progress != -1) ? getMinValue() + progress : def;
    }

    @Override
    protected void persistProgress(int progress) {
        int index = progress - getMinValue();
        // Progress outside min to max throws instead of storing an entry from another position.
        Preconditions.checkArgument(index >= 0 && index < values.size());
        persistString(values.get(index).toString());
    }
}
