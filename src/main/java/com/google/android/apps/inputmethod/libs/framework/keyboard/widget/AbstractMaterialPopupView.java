/*
 * Wraps an inner AbstractPopupView, found by id when inflation finishes, and places it by a key.
 * init stores the key as anchor, lets the inner view initialize, trims the inner view's side
 * margins to the parent, and then passes the touch point and animations to the subclass hooks
 * setTouchPoint and setAnimations. Motion handling passes straight to the inner view, while
 * coversSoftKey and the animations come from this view's own attributes. Inflation must finish
 * before any PopupShowable call, and init must run before computeKeyHeight.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable;

import unnamed.AnimationHolder;
import unnamed.AttributeReader;
import unnamed.FrameworkResourceIds;

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AbstractMaterialPopupView
// Super Class: android.widget.FrameLayout
// Interfaces: [com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable]
// ====================================================================================================

public abstract class AbstractMaterialPopupView extends FrameLayout implements PopupShowable {

    // --- Fields ---
    public final AnimationHolder animations;
    public View anchorView;
    public final boolean coversKey;
    public AbstractPopupView popupView;
    /**
     * Share of the key width that computeKeyHeight uses: all of it up to SDK 19, 70 percent after.
     */
    private static final float widthFactor = Build.VERSION.SDK_INT <= 19 ? 1.0F : 0.7F;

    // --- Constructors ---

    public AbstractMaterialPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animations = new AnimationHolder(context, attrs);
        // From the covers_soft_key attribute, true when absent.
        coversKey = AttributeReader.readBooleanAttribute(context, attrs, null, "covers_soft_key", true);
    }

    public AbstractMaterialPopupView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        animations = new AnimationHolder(context, attrs);
        coversKey = AttributeReader.readBooleanAttribute(context, attrs, null, "covers_soft_key", true);
    }

    // --- Methods ---

    protected int computeKeyHeight() {
        // Averages the height with the weighted width and never exceeds the height: a key 100 wide
        // and 120 high on SDK 21 gives 0.5 * (120 + 70) = 95, while one 200 wide and 100 high
        // gives 120, capped to 100.
        int width = anchorView.getWidth();
        int height = anchorView.getHeight();
        return Math.min(height, (int) (0.5F * ((float) height + (float) width * widthFactor)));
    }

    // Shrinks the popup's horizontal margins so that it stays within the parent's bounds.
    protected void positionPopup(View parent, View anchor, int offsetX) {
        // Zero specs are UNSPECIFIED in both axes, so the popup reports its natural width for the
        // bound checks.
        popupView.measure(0, 0);
        int popupLeft = anchor.getLeft() + offsetX;
        int popupRight = popupLeft + popupView.getMeasuredWidth();
        int spaceLeft = popupLeft - parent.getLeft();
        int spaceRight = parent.getRight() - popupRight;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupView
                .getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        if (layoutParams.leftMargin > spaceLeft) {
            // A margin larger than the space left shrinks to that space, or to zero when the space
            // is negative: with anchor left 10, offset -30 and parent left 0, spaceLeft is -20 and
            // an 8 px left margin becomes 0.
            leftMargin = Math.max(0, spaceLeft);
        }
        int rightMargin = layoutParams.rightMargin;
        if (layoutParams.rightMargin > spaceRight) {
            rightMargin = Math.max(0, spaceRight);
        }
        // Layout is requested only when a margin changed, so an unchanged popup causes no extra
        // pass.
        if (leftMargin != layoutParams.leftMargin || rightMargin != layoutParams.rightMargin) {
            layoutParams.setMargins(leftMargin, layoutParams.topMargin, rightMargin, layoutParams.bottomMargin);
            popupView.requestLayout();
        }
    }

    protected abstract void setAnimations(AnimationHolder animations);

    protected abstract void setTouchPoint(int touchPoint[]);

    // --- Implements: com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable ---

    @Override
    public boolean acceptMotionEvent() {
        return popupView.acceptMotionEvent();
    }

    @Override
    public boolean coversSoftKey() {
        return coversKey;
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
        return popupView.handle(x, y);
    }

    @Override
    public KeyData init(View parent, View keyView, float touchX, float touchY, ActionDef actionDef, int[] touchPoint, boolean largePopup) {
        anchorView = keyView;
        KeyData result = popupView.init(parent, keyView, touchX, touchY, actionDef, touchPoint, largePopup);
        // touchPoint[0] is the horizontal offset from the key's left edge; positioning follows the
        // inner init so its measurement reflects what that init set up.
        positionPopup(parent, keyView, touchPoint[0]);
        setTouchPoint(touchPoint);
        setAnimations(animations);
        return result;
    }

    @Override
    public void reset() {
    }

    // --- Overrides ---

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs popupView is null, so every delegating method depends on inflation
        // having finished.
        popupView = (AbstractPopupView) findViewById(FrameworkResourceIds.popup_view);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent motionevent) {
        // Claims every hover event for this view, so its children never receive one.
        return true;
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AbstractMaterialPopupView.java
// ====================================================================================================
