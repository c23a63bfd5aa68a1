/*
 * Adds an accessibility content description to a check box preference. The standard
 * contentDescription attribute is read once at construction and applied to the row's view each
 * time that view is bound.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * CheckBoxPreference which also has a content description attribute.
 */
public class CheckBoxPreferenceWithContentDescription extends CheckBoxPreference {

    /**
     * One-element array, so the attribute's value sits at index 0 of the TypedArray.
     */
    private static final int[] contentDescriptionAttr = new int[] { android.R.attr.contentDescription };

    private String contentDescription;

    public CheckBoxPreferenceWithContentDescription(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      readAttributes(context, attrs);
    }
    
    public CheckBoxPreferenceWithContentDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, contentDescriptionAttr);
        // getString drops any styling and gives null when the attribute is absent.
        contentDescription = array.getString(0);
        array.recycle();
    }


    public String getContentDescription() {
        return contentDescription;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // With no description, the bound view keeps whatever description it already had.
        if (contentDescription != null) {
            view.setContentDescription(contentDescription);
        }
    }
}
