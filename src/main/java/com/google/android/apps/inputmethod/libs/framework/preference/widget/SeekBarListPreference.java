/*
 * A dialog seek bar that steps through an entryValues list, one position per entry, and persists
 * the chosen entry as a string. If entries are present, they supply the labels shown in the
 * summary. onSetInitialValue and a positive dialog close both go through selectValue, which
 * records selectedValue, saves the string and updates the summary. Seek bar positions come from
 * indexOfValue, which falls back to the default value and then to the middle of the list.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * A preference that uses a seek bar to navigate a list of values.
 */
public class SeekBarListPreference extends SeekBarDialogPreference {
    /**
     * Parallel lists: entries.get(i) labels entryValues.get(i). Either list is null when its
     * attribute is absent.
     */
    private List entryValues;
    private List entries;
    private String selectedValue;
    private String defaultValue;

    public SeekBarListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SeekBarListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int[] textArrayAttr = {android.R.attr.entryValues};
        TypedArray array = context.obtainStyledAttributes(attrs, textArrayAttr);
        CharSequence[] entryValues = array.getTextArray(0);
        if (entryValues != null) {
            this.entryValues = Arrays.asList(entryValues);
        }
        array.recycle();

        int[] textArrayAttr2 = {android.R.attr.entries};
        TypedArray array2 = context.obtainStyledAttributes(attrs, textArrayAttr2);
        CharSequence[] entries = array2.getTextArray(0);
        if (entries != null) {
            this.entries = Arrays.asList(entries);
        }
        array2.recycle();
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        // Kept so indexOfValue can fall back on it. The cast requires the default to be a String.
        this.defaultValue = (String) defaultValue;
    }
    
    private void selectValue(String value) {
        selectedValue = value;
        persistString(value);

        // The summary shows the label at the value's index, or at the fallback index when the
        // value is not listed.
        int index = indexOfValue(value);
        String text = formatValue(index);
        setSummary(text);
    }

    private int indexOfValue(Object value) {
        if (entryValues == null) {
            return -1;
        }

        // Example: with five entries and neither the value nor the default listed, the index is 5
        // / 2 = 2.
        int index = entryValues.indexOf(value);
        if (index == -1 && defaultValue != null) {
            index = entryValues.indexOf(defaultValue);
        }
        if (index == -1) {
            index = entryValues.size() / 2;
        }
        return index;
    }

    @Override
    protected Object valueAt(int progress) {
        // Positions past the end give null, which onDialogClosed treats as nothing to save.
        return (entryValues != null && progress < entryValues.size())
            ? entryValues.get(progress).toString() : null;
    }

    @Override
    public String formatValue(int progress) {
        // Without a label for this position, the raw entry value's text is shown.
        return (entries != null && progress < entries.size())
            ? entries.get(progress).toString() : super.formatValue(progress);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        if (entryValues == null) {
            throw new IllegalStateException("SeekBarListPreference requires an entryValues array.");
        }
        // Replaces the base max so that the last position is the last entry. For example, four
        // entries give a max of 3.
        seekBar.setMax(entryValues.size() - 1);
        setProgress(indexOfValue(selectedValue));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // A cancelled dialog, a null value or a rejection by the change listener leaves the stored
        // value unchanged.
        String value = (String) valueAt(getProgress());
        if (positiveResult && value != null && callChangeListener(value)) {
            selectValue(value);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        // Captured as well as returned, because a restoring onSetInitialValue call does not
        // receive the default.
        defaultValue = array.getString(index);
        return defaultValue;
    }
    
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, selectedValue is the fallback. It is still null on the first call, so
        // indexOfValue then picks the position.
        selectValue(restoreValue ? getPersistedString(selectedValue) : (String) defaultValue);
    }
}
