/*
 * Passes the hover events it receives to a SoftKeyboardView, moved into the keyboard's
 * coordinates. The offset is taken in setSoftKeyboardView and again only when updateTransform is
 * called, so it must be refreshed if either view moves.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AccessibilityFullScreenPopupView
// Super Class: android.view.View
// Interfaces: []
// ====================================================================================================

public class AccessibilityFullScreenPopupView extends View {

    // --- Fields ---
    
    private SoftKeyboardView softKeyboardView;
    /**
     * Holds only a translation from this view's coordinates to the keyboard's, and stays identity
     * until a keyboard is set.
     */
    private final Matrix transformMatrix;

    // --- Constructors ---

    public AccessibilityFullScreenPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transformMatrix = new Matrix();
    }

    public AccessibilityFullScreenPopupView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        transformMatrix = new Matrix();
    }

    // --- Methods ---

    public void setSoftKeyboardView(SoftKeyboardView softkeyboardview) {
        softKeyboardView = softkeyboardview;
        updateTransform();
    }

    public void updateTransform() {
        int keyboardLocation[] = new int[2];
        int viewLocation[] = new int[2];
        if (softKeyboardView != null) {
            softKeyboardView.getLocationInWindow(keyboardLocation);
            getLocationInWindow(viewLocation);
            // Adds this view's window position minus the keyboard's: with this view at y 100 and
            // the keyboard at y 900, a hover at y 850 here maps to 850 - 800 = 50 in the keyboard.
            transformMatrix.setTranslate(viewLocation[0] - keyboardLocation[0], viewLocation[1] - keyboardLocation[1]);
        }
    }

    // --- Overrides ---

    @Override
    protected boolean dispatchHoverEvent(MotionEvent motionevent) {
        boolean handled;
        if (motionevent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // Hover enter is consumed without being forwarded and switches off the keyboard's own
            // hover handling; softKeyboardView must be set before any hover event arrives.
            softKeyboardView.setHoverEnabled(false);
            handled = true;
        } else {
            // Works on a copy so the caller's event keeps its coordinates; the copy is recycled
            // after the call.
            MotionEvent transformedEvent = MotionEvent.obtain(motionevent);
            transformedEvent.transform(transformMatrix);
            if (motionevent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                // Exit turns the keyboard's own hover handling back on before the exit itself is
                // forwarded.
                softKeyboardView.setHoverEnabled(true);
            }
            handled = softKeyboardView.handleHoverEvent(transformedEvent);
            transformedEvent.recycle();
        }
        return handled;
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AccessibilityFullScreenPopupView.java
// ====================================================================================================
