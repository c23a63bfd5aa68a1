/*
 * Hosts one current keyboard view inside a FrameLayout and swaps it for another on request.
 * setKeyboardView stores the new view, name and type, attaches the view and then takes one of two
 * paths. If DeviceInfo.enabled is set and the animator agrees, it posts a KeyboardViewSwitchTask.
 * Otherwise it hides the old view and posts a KeyboardViewRemover for it. The animator, the
 * delegate and the hardware-layer flag are set from outside, and the flag only affects views set
 * after it.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.DeviceInfo;
import unnamed.KeyboardViewRemover;
import unnamed.KeyboardViewSwitchTask;

public class KeyboardViewHolder extends FrameLayout {
    private boolean hasHardwareAcceleration;
    public KeyboardViewHolder$Delegate holderDelegate;
    public View keyboardView;
    private String keyboardViewName;
    public IKeyboardViewSwitchAnimator keyboardViewSwitchAnimator;
    private int keyboardViewType;

    public KeyboardViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardViewHolder(Context context) {
        super(context);
    }

    public void setAnimator(IKeyboardViewSwitchAnimator animator) {
        this.keyboardViewSwitchAnimator = animator;
    }

    public void setDelegate(KeyboardViewHolder$Delegate delegate) {
        this.holderDelegate = delegate;
    }

    public void setKeyboardView(View view, String keyboardViewName, int keyboardViewType) {
        // The previous values are kept so they can be passed to the animator's decision and to the
        // switch task after the fields are overwritten.
        View previousView = this.keyboardView;
        String previousName = this.keyboardViewName;
        int previousType = this.keyboardViewType;
        this.keyboardView = view;
        this.keyboardViewName = keyboardViewName;
        this.keyboardViewType = keyboardViewType;
        // The remover for the old view is built up front so that either path can use it: it is
        // posted directly, or handed to the switch task to run later.
        KeyboardViewRemover keyboardViewRemover = new KeyboardViewRemover(this, previousView);
        if (this.keyboardViewSwitchAnimator != null) {
            // Any switch animation still running is cancelled before this switch starts.
            this.keyboardViewSwitchAnimator.cancelPreviousAnimation();
        }
        // A view already attached here is not added again; addView throws when the child already
        // has a parent.
        if (view != null && view.getParent() != this) {
            this.addView(view);
        }
        boolean animationWorks = true;
        if (view != null && this.hasHardwareAcceleration) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Animation needs all four conditions; a null new view always takes the non-animated path.
        // Bringing the old view to the front keeps it drawn above the new one while the switch
        // runs.
        if (DeviceInfo.enabled && view != null && this.keyboardViewSwitchAnimator != null && this.keyboardViewSwitchAnimator.shouldAnimate(previousView, view, previousName, previousType, keyboardViewName, keyboardViewType)) {
            if (previousView != null) {
                previousView.bringToFront();
            }
        } else {
            animationWorks = false;
        }
        if (animationWorks) {
            // The switch runs in a posted message rather than inline, after the new view has been
            // added.
            this.post(new KeyboardViewSwitchTask(this, previousView, view, previousName, previousType, keyboardViewName, keyboardViewType, keyboardViewRemover));
        } else {
            // Without animation the old view is hidden at once, unless the same
            // view was set again.
            if (previousView != null && previousView != this.keyboardView) {
                previousView.setVisibility(View.GONE);
            }
            // Removal is also posted rather than done at once, so the old child leaves the
            // hierarchy on a later pass.
            this.post(keyboardViewRemover);
        }
    }

    public boolean hasKeyboardView() {
        boolean result;
        if (this.keyboardView != null) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // The field is cleared along with the children, so hasKeyboardView returns false
        // afterwards.
        this.keyboardView = null;
    }

    public void setEnableHardwareAcceleration(boolean flag) {
        // Read only when setKeyboardView is next called; views already shown keep their layer
        // type.
        this.hasHardwareAcceleration = flag;
    }
}
