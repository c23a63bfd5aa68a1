/*
 * A list-dialog preference that picks a delay value, where entry index i stands for 100 + 10·i and
 * the choice is stored as a decimal string. The fallback value comes from the XML
 * android:defaultValue attribute, read in the constructors. Initial setup and each dialog opening
 * turn the stored value back into a selected index. The positive button stores the selected value
 * if the change listener accepts it, and the neutral button deletes the stored key so the default
 * applies again.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ListDialogPreference;
import unnamed.PreferenceStore;

public class LongPressDelayPreference extends ListDialogPreference {
  private int defaultDelay;

  private Context context;

  public LongPressDelayPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
  }

  public LongPressDelayPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    loadAttributes(context, attrs);
  }

  /**
   * Reads android:defaultValue into defaultDelay, or 0 if it is absent. That value is the fallback
   * when nothing is stored, and the value shown after a neutral reset.
   */
  private final void loadAttributes(Context context, AttributeSet attrs) {
    this.context = context;
    TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
        new int[] {android.R.attr.defaultValue});
    defaultDelay = typedArray.getInt(0, 0);
    typedArray.recycle();
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    int delay;
    // The persisted string is used only when the key exists in PreferenceStore and restoring was
    // requested; otherwise defaultValue is cast, so it must be the Integer from onGetDefaultValue.
    if (PreferenceStore.getInstance(context).containsKey(getKey()) && restoreValue) {
      delay = Integer.parseInt(getPersistedString(String.valueOf(defaultDelay)));
    } else {
      delay = ((Integer) defaultValue).intValue();
    }
    setSummary(formatSummary(delay));
    setSelectedIndex(valueToIndex(delay));
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);
    // Reselects the stored value each time the dialog opens, so an earlier cancelled selection is
    // not kept.
    int delay = Integer.parseInt(getPersistedString(String.valueOf(defaultDelay)));
    setSelectedIndex(valueToIndex(delay));
  }

  @Override
  protected Object onGetDefaultValue(TypedArray typedArray, int index) {
    return typedArray.getInt(index, defaultDelay);
  }

  @Override
  protected final Object getValueAt(int index) {
    // Maps an index to a delay, e.g. index 3 gives 130.
    return 100 + index * 10;
  }

  @Override
  protected final String getEntryText(int index) {
    return formatSummary(((Integer) getValueAt(index)).intValue());
  }

  private static int valueToIndex(Object value) {
    // Inverse of getValueAt, e.g. 130 gives 3. Integer division drops values between steps, so 135
    // also gives 3.
    return (((Integer) value).intValue() - 100) / 10;
  }

  private final String formatSummary(int delay) {
    return context.getString(2131755139, String.valueOf(delay));
  }

  /**
   * This method assumes that {@link #getValueAt(int)} returns an {@link Integer}.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    super.onClick(dialog, which);
    // Removing the key makes the next onSetInitialValue take the defaultValue branch.
    if (which == DialogInterface.BUTTON_NEUTRAL) {
      PreferenceStore.getInstance(context).removeKey(getKey());
      setSummary(formatSummary(defaultDelay));
    } else if (which == DialogInterface.BUTTON_POSITIVE) {
      int delay = ((Integer) getValueAt(getSelectedIndex())).intValue();
      // The value is stored and shown only when the change listener accepts it.
      if (callChangeListener(delay)) {
        persistString(String.valueOf(delay));
        setSummary(formatSummary(delay));
      }
    }
  }
}
