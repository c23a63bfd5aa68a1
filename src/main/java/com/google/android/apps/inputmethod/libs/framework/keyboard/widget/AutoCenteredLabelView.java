/*
 * Subclass of AutoCenterScaleTextView that adds only constructors and keeps its fitting behavior.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.KeyboardMode;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoCenteredLabelView
// Super Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoCenterScaleTextView
// Interfaces: []
// ====================================================================================================

public class AutoCenteredLabelView extends AutoCenterScaleTextView {

    // --- Constructors ---

    public AutoCenteredLabelView(Context context) {
        this(((Context) (context)), null);
    }

    public AutoCenteredLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the same scale mode the superclass constructor already sets, so wide text takes the
        // same onLayout case as in the base class; the one-argument constructor passes null
        // attributes.
        scaleMode = KeyboardMode.MODE_FIRST;
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AutoCenteredLabelView.java
// ====================================================================================================
