/*
 * Adds an accessibility content description to a switch preference. The description is taken from
 * the contentDescription attribute or the setter, and applied to the row's view each time it is
 * bound.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwitchPreference which also has a content description attribute.
 */
public class SwitchPreferenceWithContentDescription extends SwitchPreference {

    private static final int[] contentDescriptionAttr = new int[] { android.R.attr.contentDescription };

    private String contentDescription;

    public SwitchPreferenceWithContentDescription(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      readAttributes(context, attrs);
    }

    public SwitchPreferenceWithContentDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SwitchPreferenceWithContentDescription(Context context) {
        // No attribute is read here, so the description stays null until setContentDescription is
        // called.
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, contentDescriptionAttr);
        contentDescription = array.getString(0);
        array.recycle();
    }

    /**
     * Takes effect the next time the view is bound. Passing null stops the description from being
     * applied, but it does not clear one already on the view.
     */
    public void setContentDescription(String desc) {
        contentDescription = desc;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (contentDescription != null) {
            view.setContentDescription(contentDescription);
        }
    }
}
