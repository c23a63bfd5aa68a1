/*
 * A check box preference that asks for confirmation before it is turned on. The title and message
 * come from the standard dialogTitle and dialogMessage XML attributes, read at construction. When
 * both are non-empty and the box is unchecked, a click passes this preference to
 * PreferenceUtils.showConfirmDialog instead of toggling. Unchecking, or a missing title or
 * message, falls through to the normal click behaviour.
 */
package com.google.android.apps.inputmethod.libs.framework.preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import unnamed.PreferenceUtils;

/**
 * CheckBoxPreference which shows a confirm dialog when user checks it.
 */
public class CheckBoxPreferenceWithConfirmDialog extends AutoSyncedCheckBoxPreference {
    /**
     * One-element attribute arrays, so each TypedArray holds its value at index 0.
     */
    private static final int[] dialogTitleAttr = new int[] { android.R.attr.dialogTitle };
    private static final int[] dialogMessageAttr = new int[] { android.R.attr.dialogMessage };

    private CharSequence dialogTitle;
    private CharSequence dialogMessage;

    public CheckBoxPreferenceWithConfirmDialog(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
    }
    
    public CheckBoxPreferenceWithConfirmDialog(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      readAttributes(context, attrs);
    }
    
    public CheckBoxPreferenceWithConfirmDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    public CheckBoxPreferenceWithConfirmDialog(Context context) {
        // No attribute set is given here, so the title and message stay null and every click goes
        // straight to super.onClick.
        super(context);
    }

    /**
     * Each lookup gets its own TypedArray and recycles it right after reading. getText keeps any
     * styled text and yields null when the attribute is absent.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray titleArray = context.obtainStyledAttributes(attrs, dialogTitleAttr);
        dialogTitle = titleArray.getText(0);
        titleArray.recycle();

        TypedArray messageArray = context.obtainStyledAttributes(attrs, dialogMessageAttr);
        dialogMessage = messageArray.getText(0);
        messageArray.recycle();
    }

    public CharSequence getDialogTitle() {
        return dialogTitle;
    }

    public CharSequence getDialogMessage() {
        return dialogMessage;
    }

    @Override
    protected void onClick() {
        // Only the unchecked-to-checked click is diverted to the dialog. The dialog is skipped
        // unless both texts are non-empty.
        if (!TextUtils.isEmpty(dialogTitle) && !TextUtils.isEmpty(dialogMessage) && !isChecked()) {
            PreferenceUtils.showConfirmDialog(getContext(), dialogTitle, dialogMessage, this);
        } else {
            super.onClick();
        }
    }
}
