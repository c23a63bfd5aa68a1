/*
 * Ties AutoCenterScaleTextView's minimum scale to a minimum text size and sets the scale mode to
 * MODE_THIRD. The ratio of minimum_text_size to the current text size is recomputed in the
 * constructor and on every setTextSize call.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.AttributeReader;
import unnamed.KeyboardMode;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoSizeTextView
// Super Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoCenterScaleTextView
// Interfaces: []
// ====================================================================================================

public class AutoSizeTextView extends AutoCenterScaleTextView {

    // --- Fields ---
    private final float minimumTextSize;

    // --- Constructors ---

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Missing attributes or a missing attribute give 0, which allows any amount of
            // shrinking.
            minimumTextSize = AttributeReader.readDimensionAttribute(context, attrs, null, "minimum_text_size", 0.0F);
        } else {
            minimumTextSize = 0.0F;
        }
        // A 12 px minimum over a 24 px text size gives minScale 0.5; a minimum above the text size
        // gives a ratio over 1, which setMinScale caps at 1.
        setMinScale(minimumTextSize / getTextSize());
        scaleMode = KeyboardMode.MODE_THIRD;
    }

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    // --- Overrides ---

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        setMinScale(minimumTextSize / getTextSize());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Uses the resulting size in pixels, whatever the unit.
        setMinScale(minimumTextSize / getTextSize());
    }
}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AutoSizeTextView.java
// ====================================================================================================
