/*
 * Subclass of AutoCenterScaleTextView whose only change is the scale mode its constructor sets.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.KeyboardMode;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoScaleXTextView
// Super Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoCenterScaleTextView
// Interfaces: []
// ====================================================================================================

public class AutoScaleXTextView extends AutoCenterScaleTextView {

    // --- Constructors ---

    public AutoScaleXTextView(Context context) {
        this(((Context) (context)), null);
    }

    public AutoScaleXTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the superclass default with MODE_SECOND, which KeyboardModeSwitchMap maps to
        // one of onLayout's three cases for text wider than the view; the one-argument constructor
        // passes null attributes, so the mode applies either way.
        scaleMode = KeyboardMode.MODE_SECOND;
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AutoScaleXTextView.java
// ====================================================================================================
