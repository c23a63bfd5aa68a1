/*
 * A switch preference that asks for confirmation before it is turned on. The title and message
 * come from the dialogTitle and dialogMessage attributes or from the setters. When both are
 * non-empty and the switch is off, a click passes this preference to
 * PreferenceUtils.showConfirmDialog instead of toggling; otherwise the normal click runs.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import unnamed.PreferenceUtils;

/**
 * SwitchPreference which shows a confirm dialog when user turns it on.
 */
public class SwitchPreferenceWithConfirmDialog extends AutoSyncedSwitchPreference {

    /**
     * One-element arrays, so each value is read from index 0.
     */
    private static final int[] dialogTitleAttr = new int[] { android.R.attr.dialogTitle };
    private static final int[] dialogMessageAttr = new int[] { android.R.attr.dialogMessage };

    private CharSequence dialogTitle;
    private CharSequence dialogMessage;

    public SwitchPreferenceWithConfirmDialog(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      readAttributes(context, attrs);
    }
    
    public SwitchPreferenceWithConfirmDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public SwitchPreferenceWithConfirmDialog(Context context) {
        // Without attributes, the texts stay null until the setters supply them, and clicks toggle
        // directly.
        super(context);
    }

    /**
     * Each TypedArray is recycled right after its single read. An absent attribute gives null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray titleArray = context.obtainStyledAttributes(attrs, dialogTitleAttr);
        dialogTitle = titleArray.getText(0);
        titleArray.recycle();

        TypedArray messageArray = context.obtainStyledAttributes(attrs, dialogMessageAttr);
        dialogMessage = messageArray.getText(0);
        messageArray.recycle();
    }

    @Override
    protected void onClick() {
        // Only turning the switch on is diverted, and only when both texts are non-empty.
        if (!TextUtils.isEmpty(dialogTitle) && !TextUtils.isEmpty(dialogMessage) && !isChecked()) {
            PreferenceUtils.showConfirmDialog(getContext(), dialogTitle, dialogMessage, this);
        } else {
            super.onClick();
        }
    }

    /**
     * The setters replace the XML values and take effect on the next click.
     */
    public void setDialogTitle(CharSequence title) {
        dialogTitle = title;
    }

    public void setDialogMessage(CharSequence message) {
        dialogMessage = message;
    }
}
