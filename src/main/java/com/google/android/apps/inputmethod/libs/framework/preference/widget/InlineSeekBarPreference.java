package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.AttributeReader;
import unnamed.InlineSeekBarListener;

/**
 * Preference showing a seek bar and its value below the title, so the value is changed without a
 * dialog. The value runs from android:min (default 0) to android:max (default 100); the attribute
 * step_size (default 1) is the amount one value stands for, which subclasses use when they store
 * it. Subclasses decide how a value is stored.
 */
public abstract class InlineSeekBarPreference extends Preference {
  private int minValue;
  private int maxValue;
  private int stepSize;
  /**
   * The value shown while nothing is stored: android:defaultValue, or the minimum.
   */
  private int defaultProgress;

  public InlineSeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public InlineSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // The attributes must stay in ascending id order for obtainStyledAttributes.
    TypedArray array = context.obtainStyledAttributes(attrs,
        new int[] {android.R.attr.max, android.R.attr.defaultValue, android.R.attr.min});
    maxValue = array.getInt(0, 100);
    minValue = array.getInt(2, 0);
    // Read here too: onGetDefaultValue runs in the Preference constructor, before this.
    defaultProgress = array.getInt(1, minValue);
    array.recycle();
    stepSize = AttributeReader.readIntAttribute(context, attrs, null, "step_size", 1);
  }

  public int getMinValue() {
    return minValue;
  }

  public int getMaxValue() {
    return maxValue;
  }

  public int getStepSize() {
    return stepSize;
  }

  /**
   * Returns the stored value, or def when nothing is stored.
   */
  protected abstract int getPersistedProgress(int def);

  /**
   * Stores the value.
   */
  protected abstract void persistProgress(int progress);

  /**
   * Stores a value the user chose, if the change listener accepts it.
   */
  public void setValue(int value) {
    if (callChangeListener(value)) {
      persistProgress(value);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray array, int index) {
    defaultProgress = array.getInt(index, minValue);
    return defaultProgress;
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    Context context = getContext();
    // The usual title and summary row, followed by a row with the seek bar and the value label.
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(super.onCreateView(parent));
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    SeekBar seekBar = new SeekBar(context);
    seekBar.setId(android.R.id.progress);
    row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    TextView valueLabel = new TextView(context);
    valueLabel.setId(android.R.id.text1);
    row.addView(valueLabel, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.addView(row, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return layout;
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    SeekBar seekBar = (SeekBar) view.findViewById(android.R.id.progress);
    TextView valueLabel = (TextView) view.findViewById(android.R.id.text1);
    int value = Math.max(minValue, Math.min(maxValue, getPersistedProgress(defaultProgress)));
    // The bar runs from 0, so it holds the value less the minimum.
    seekBar.setOnSeekBarChangeListener(null);
    seekBar.setMax(maxValue - minValue);
    seekBar.setProgress(value - minValue);
    valueLabel.setText(String.valueOf(value));
    seekBar.setOnSeekBarChangeListener(new InlineSeekBarListener(this, valueLabel));
  }
}
