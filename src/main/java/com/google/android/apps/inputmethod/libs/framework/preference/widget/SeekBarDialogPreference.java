/*
 * Base for preferences that edit a value with a seek bar inside a dialog. Construction fixes the
 * dialog layout and the OK and Cancel buttons, and reads the max attribute plus optional left and
 * right captions. onBindDialogView then finds the seek bar and summary views, applies the max, and
 * attaches a SeekBarDialogListener built with this preference. Subclasses map a progress to a
 * value through valueAt and may relabel it with formatValue; onValueChanged is their hook for
 * progress changes.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.FrameworkResourceIds;
import unnamed.LayoutIds;
import unnamed.AttributeReader;
import unnamed.SeekBarDialogListener;

public abstract class SeekBarDialogPreference extends DialogPreference {
    private String leftText;
    private String rightText;
    private int maxValue;

   /**
    * Both views are null until onBindDialogView runs, and after that they refer to the most
    * recently bound dialog.
    */
   public TextView summaryView;
   
   public SeekBar seekBar;
   
   public SeekBarDialogPreference(Context context, AttributeSet attrs, int defStyle) {
     super(context, attrs, defStyle);
     readAttributes(context, attrs);
   }
   
   public SeekBarDialogPreference(Context context, AttributeSet attrs) {
       super(context, attrs);
       readAttributes(context, attrs);
   }

    private void readAttributes(Context context, AttributeSet attrs) {
        setDialogLayoutResource(LayoutIds.seekBarDialog);

        // Set dialog button text.
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        int[] maxAttr = {android.R.attr.max};
        TypedArray array = context.obtainStyledAttributes(attrs, maxAttr);
        // Defaults to 100 when the max attribute is absent.
        maxValue = array.getInt(0, 100);
        array.recycle();

        // Captions are looked up by attribute name with a null namespace. A missing caption stays
        // null, and its text view is left as the layout defines it.
        leftText = AttributeReader.readStringAttributeByName(context,
                attrs, null, "seek_bar_text_left");
        rightText = AttributeReader.readStringAttributeByName(context,
                attrs, null, "seek_bar_text_right");
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getProgress() {
        // Before the dialog is bound there is no seek bar, so progress reads as 0 and setProgress
        // does nothing.
        return (seekBar != null) ? seekBar.getProgress() : 0;
    }

    public void setProgress(int value) {
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
    }

    /**
     * Get the value at this position on the seek bar.
     */
    protected abstract Object valueAt(int progress);

    /**
     * Get the displayed value at this position on the seek bar.
     */
    public String formatValue(int progress) {
        // String.valueOf turns a null value into the text "null".
        return String.valueOf(valueAt(progress));
    }

    /**
     * Called when the seek bar progress changes.
     *
     * @param progress The new progress level.
     */
    public void onValueChanged(int progress) {}

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar = (SeekBar) view.findViewById(FrameworkResourceIds.seekBar);
        // The max is applied to each freshly bound seek bar. Subclasses may replace it after
        // calling super.
        seekBar.setMax(maxValue);
        seekBar.setOnSeekBarChangeListener(new SeekBarDialogListener(this));

        summaryView = (TextView) view.findViewById(FrameworkResourceIds.seekBarSummary);
        // An empty or missing summary hides the summary line entirely.
        if (TextUtils.isEmpty(getSummary())) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(getSummary());
        }
        if (leftText != null) {
          TextView viewLeftView = (TextView) view.findViewById(FrameworkResourceIds.seekBarTextLeft);

            // The caption views are optional in the layout, and any that are absent are skipped.
            if (viewLeftView != null) {
              viewLeftView.setText(leftText);
              viewLeftView.setVisibility(View.VISIBLE);
            }

        }
        if (rightText != null) {
          TextView viewRightView = (TextView) view.findViewById(FrameworkResourceIds.seekBarTextRight);
            if (viewRightView != null) {
              viewRightView.setText(rightText);
              viewRightView.setVisibility(View.VISIBLE);
            }
        }
    }

}
