/*
 * Supplies inert PopupShowable defaults on a LinearLayout. It accepts no motion events and does
 * not cover the key. init and handle return null, while the show and hide animations come from
 * attributes read at construction. Subclasses override the members they need and read extra
 * attributes in onInitAttributes.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable;

import unnamed.AnimationHolder;
import unnamed.UnderlineDecorator;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AbstractPopupView
// Super Class: android.widget.LinearLayout
// Interfaces: [com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable]
// ====================================================================================================

public class AbstractPopupView extends LinearLayout implements PopupShowable {

    // --- Fields ---
    public final AnimationHolder animations;
    /**
     * Built in both constructors from the view's attributes; this class does not read it again.
     */
    public final UnderlineDecorator popupLayout;

    // --- Constructors ---

    public AbstractPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popupLayout = new UnderlineDecorator(context, attrs, false);
        animations = new AnimationHolder(context, attrs);
        // Called from this constructor, so a subclass override runs before that subclass's own
        // field initializers and must not rely on them; animations and popupLayout are already
        // set.
        onInitAttributes(context, attrs);
    }

    public AbstractPopupView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        popupLayout = new UnderlineDecorator(context, attrs, false);
        animations = new AnimationHolder(context, attrs);
        onInitAttributes(context, attrs);
    }

    // --- Methods ---

    protected void onInitAttributes(Context context, AttributeSet attrs) {
    }

    // --- Implements: com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable ---

    @Override
    public boolean acceptMotionEvent() {
        return false;
    }

    @Override
    public boolean coversSoftKey() {
        return false;
    }

    @Override
    public Animator getHidePopupAnimation() {
        return animations.getHideAnimator();
    }

    @Override
    public Animator getShowPopupAnimation(boolean showing) {
        // When showing is true there is no show animation; callers must accept null.
        if (showing) {
            return null;
        } else {
            return animations.getShowAnimator();
        }
    }

    @Override
    public KeyData handle(float x, float y) {
        // Null means no key data for the point, and PopupShowable callers must handle it.
        return null;
    }

    @Override
    public KeyData init(View parent, View keyView, float touchX, float touchY, ActionDef actionDef, int[] touchPoint, boolean largePopup) {
        // Builds nothing; AbstractMaterialPopupView returns this result from its own init.
        return null;
    }

    @Override
    public void reset() {
    }

    // --- Overrides ---

    @Override
    public boolean onInterceptHoverEvent(MotionEvent motionevent) {
        // Intercepts every hover event, keeping it from the child views.
        return true;
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AbstractPopupView.java
// ====================================================================================================
