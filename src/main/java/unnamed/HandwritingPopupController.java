/*
 * Shows the handwriting keyboard view as a popup through the delegate's popup view manager, at a
 * height of the visible window frame minus the top and bottom offsets. A 1x1 outside-touchable
 * PopupWindow catches touches outside it. show() raises that window, deactivates the helper and
 * queues the shared reposition task with repositionPending cleared. An outside touch reactivates
 * the helper and queues the task with the flag set. When the task fires, it calls showPopup or
 * dismisses the content.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardViewHelper;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

// Handles the handwriting pane as a popup.
public final class HandwritingPopupController implements KeyboardViewHelper.Delegate {

    private final KeyboardViewHelper helper;
    private final Context context;
    /**
     * Package-visible so PopupRepositionTask can dismiss popupContent directly.
     */
    final IPopupViewManager popupViewManager;
    /**
     * One shared task. Each scheduling first calls removeCallbacks, so at most one run is pending.
     */
    private final Runnable repositionTask;
    private final PopupWindow popupWindow;
    private final Rect visibleFrame = new Rect();
    private final Animator showAnimator;
    private final Animator hideAnimator;

    private Handler handler;
    /**
     * Reused buffer for getLocationInWindow; index 1 is the anchor's y in the window.
     */
    private int[] locationBuf;
    private IKeyboardDelegate delegate;

    /**
     * Both start at 0, which showPopup treats as plain pixel values.
     */
    private int topOffset;
    private int bottomOffset;
    /**
     * Read by PopupRepositionTask when it fires: true calls showPopup, false dismisses the popup
     * content.
     */
    boolean repositionPending;

    /**
     * Null until ensureInflated runs. dismiss and onKeyboardViewDiscarded reset it to null, so the
     * next use inflates it again.
     */
    View popupContent;
    private View anchorView;
    private View parentView;
    private View animTarget;

    public HandwritingPopupController(
            Context context,
            IKeyboardDelegate delegate,
            KeyboardViewDef viewDef,
            KeyboardDef keyboardDef,
            IKeyboard keyboard) {
        repositionTask = new PopupRepositionTask(this);
        handler = new Handler();
        locationBuf = new int[2];
        this.context = context;
        this.delegate = delegate;
        helper = new KeyboardViewHelper(this, viewDef,
                new TouchEventDispatcher(this.context, delegate, keyboardDef, viewDef, keyboard));

        // 1x1 popup window that reports touches outside of it.
        View content = new View(this.context);
        PopupWindow window = new PopupWindow(content);
        window.setFocusable(false);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ShapeDrawable());
        // PopupTouchListener forwards ACTION_OUTSIDE events to onOutsideTouch. The
        // outside-touchable flag above lets those events arrive.
        window.setTouchInterceptor(new PopupTouchListener(this));
        window.setWidth(1);
        window.setHeight(1);
        popupWindow = window;

        popupViewManager = delegate.getPopupViewManager();
        // Either animator may be null; animateIn and animateOut check for that before using them.
        showAnimator = AnimatorInflater.loadAnimator(this.context,
                PopupResourceIds.popupCompactId);
        hideAnimator = AnimatorInflater.loadAnimator(this.context,
                PopupResourceIds.popupWideId);
    }

    public boolean isPopupShowing() {
        return popupViewManager.isPopupViewShowing(popupContent);
    }

    public void onOutsideTouch() {
        // Does nothing until both anchor and parent views have been set.
        if (parentView != null && anchorView != null) {
            // Cancel any pending dismiss, reactivate keyboard view helper
            repositionPending = true;
            handler.removeCallbacks(repositionTask);
            // After 100 ms the task sees repositionPending true and calls showPopup.
            handler.postDelayed(repositionTask, 100L);
            helper.activate();
        }
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    public void setParentView(View parent) {
        parentView = parent;
    }

    // Sets the top and bottom offsets of the popup, which determine its height.
    // The values -1, -2 and -3 select special positions, see showPopup().
    public void setOffsets(int top, int bottom) {
        topOffset = top;
        bottomOffset = bottom;
        // If the popup is hidden, the offsets are only stored and take effect on the next
        // showPopup.
        if (isPopupShowing()) {
            showPopup();
        }
    }

    void showPopup() {
        if (parentView != null && anchorView != null) {
            ensureInflated();

            if (popupContent != null) {
                int top;
                // Top: -1 pins to 0, -2 uses the anchor's y in the window, -3 uses the root view's
                // bottom, and any other value is used as is.
                if (topOffset == -1) {
                    top = 0;
                } else if (topOffset == -2) {
                    anchorView.getLocationInWindow(locationBuf);
                    top = locationBuf[1];
                } else if (topOffset == -3) {
                    top = parentView.getRootView().getBottom();
                } else {
                    top = topOffset;
                }

                int bottom;
                if (bottomOffset == -1) {
                    bottom = parentView.getRootView().getBottom();
                } else if (bottomOffset == -2) {
                    // Bottom -2 reserves the measured heights of the parent and the anchor added
                    // together.
                    bottom = parentView.getMeasuredHeight() + anchorView.getMeasuredHeight();
                } else if (bottomOffset == -3) {
                    bottom = 0;
                } else {
                    bottom = bottomOffset;
                }

                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) popupContent.getLayoutParams();
                // The cast requires MarginLayoutParams. If the layout params are null, nothing is
                // shown.
                if (layoutParams != null) {
                    parentView.getWindowVisibleDisplayFrame(visibleFrame);
                    // Example: visible frame 1800 tall, top 0, bottom 0, margins 10 and 10 give a
                    // height of 1780.
                    layoutParams.height = visibleFrame.height() - top - bottom -
                            layoutParams.bottomMargin - layoutParams.topMargin;
                    popupContent.setLayoutParams(layoutParams);
                    popupViewManager.showPopupView(
                            popupContent, parentView, 0, 0, top, null);
                    // Clean up temporary popup window
                    popupWindow.dismiss();
                }
            }
        }
    }

    private void ensureInflated() {
        if (popupContent == null) {
            // anchorView must be a ViewGroup, or the cast throws.
            popupContent = helper.getView((ViewGroup) anchorView);
            animTarget = popupContent.findViewById(ViewResourceIds.animationTargetId);
        }
    }

    public void dismiss() {
        repositionPending = false;
        helper.destroy();
        // Removing the queued task means a late run cannot re-show or re-dismiss after teardown.
        handler.removeCallbacks(repositionTask);
        popupViewManager.dismissPopupView(popupContent, null, true);
        popupWindow.dismiss();
        popupContent = null;
        anchorView = null;
        // After this, showPopup and onOutsideTouch do nothing until setAnchorView and
        // setParentView are called again.
        parentView = null;
    }

    // Schedules the popup to be dismissed, shows the outside-touch window and
    // deactivates the keyboard view helper.
    public void show() {
        repositionPending = false;
        handler.removeCallbacks(repositionTask);
        handler.postDelayed(repositionTask, 50L);
        // Needs parentView to be set. The 1x1 window sits at the top-left corner only to receive
        // outside touches.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        helper.deactivate();
    }

    @Override
    public void onKeyboardViewCreated(SoftKeyboardView view, KeyboardViewDef definition) {
    }

    @Override
    public void onKeyboardViewDiscarded(KeyboardViewDef definition) {
        repositionPending = false;
        handler.removeCallbacks(repositionTask);
        popupViewManager.dismissPopupView(popupContent, null, true);
        // Unlike dismiss, this keeps the anchor, parent and helper, so the next showPopup inflates
        // fresh content.
        popupContent = null;
    }

    @Override
    public SoftKeyboardView loadSoftKeyboardView(IKeyboardViewOwner owner,
                                                 int layoutId, ViewGroup parent) {
        return delegate.loadSoftKeyboardView(owner, layoutId, parent);
    }

    View getPopupView() {
        ensureInflated();
        return popupContent;
    }

    public void animateIn() {
        // Offsets -1 and -3 give top 0 and bottom 0, so the popup fills the visible frame minus
        // its margins, if it is showing.
        setOffsets(-1, -3);
        if (showAnimator != null && animTarget != null) {
            showAnimator.setTarget(animTarget);
            showAnimator.start();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    public void animateOut() {
        // Bottom -2 shrinks the popup by the parent's and anchor's measured heights. The opposite
        // animator is cancelled after this one starts.
        setOffsets(-1, -2);
        if (hideAnimator != null && animTarget != null) {
            hideAnimator.setTarget(animTarget);
            hideAnimator.start();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
    }

}
