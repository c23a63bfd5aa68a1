/*
 * Animates switches to and from the "dashboard" keyboard view. The animation moves and scales one
 * view between its own window rectangle and the rectangle of the dashboard key tied to the other
 * view's tag. The AnimatorSet is kept in currentAnimator so cancelPreviousAnimation can stop it.
 * AnimationEndListener runs the completion, resets the view and clears that field.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewSwitchAnimator;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

public final class DashboardSwitchAnimator implements IKeyboardViewSwitchAnimator {
    /**
     * Set when a set starts, and cleared by AnimationEndListener when it ends.
     */
    Animator currentAnimator = null;

    public DashboardSwitchAnimator() {}

    @Override
    public boolean shouldAnimate(View previousView, View currentView, String previousViewTag,
                                 int previousViewType, String currentViewTag, int currentViewType) {

        // Needs API 14 or higher, a previous view and tag, a change of tag, and two different
        // views.
        return isAnimationSupported() && previousViewTag != null
                && previousView != null && !previousViewTag.equals(currentViewTag)
                && previousView != currentView;
    }

    @Override
    public boolean animateKeyboardViewSwitch(View previousView, View currentView, String previousViewTag,
                                             int previousViewType, String currentViewTag, int currentViewType,
                                             Runnable completion) {
        boolean performedSwitchAnimation = false;
        if (shouldAnimate(previousView, currentView, previousViewTag, previousViewType,
                currentViewTag, currentViewType)) {
            // Entering the dashboard: the old view shrinks from its full rect into the key whose
            // data equals the old tag.
            if ("dashboard".equals(currentViewTag)) {
                Rect startRect = getScreenRect(previousView);
                Rect endRect = getRectForTag(currentView, previousViewTag);
                performedSwitchAnimation = startRectAnimation(previousView, startRect, endRect, completion);
            } else if ("dashboard".equals(previousViewTag)) {
                currentView.bringToFront();
                Rect endRect = getRectForTag(previousView, currentViewTag);
                Rect startRect = getScreenRect(currentView);
                performedSwitchAnimation = startRectAnimation(currentView, endRect, startRect, completion);
            }
        }
        // False when neither tag is "dashboard", or when no key rect was found. In that case this
        // method never runs the completion.
        return performedSwitchAnimation;
    }

    @Override
    public void cancelPreviousAnimation() {
        if (currentAnimator != null && isAnimationSupported()) {
            currentAnimator.cancel();
        }
    }

    private boolean isAnimationSupported() {
        // The Animator and View property APIs used here need API 14.
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

    /**
     * Returns the key's rect inside its padding, or null when no matching key exists. A null rect
     * makes startRectAnimation return false.
     */
    private Rect getRectForTag(View view, String tag) {
        view = findViewForTag(view, tag);
        final Rect rect;
        if (view != null) {
            rect = getScreenRect(view);
            rect.left += view.getPaddingLeft();
            rect.top += view.getPaddingTop();
            rect.right -= view.getPaddingRight();
            rect.bottom -= view.getPaddingBottom();
        } else {
            rect = null;
        }
        return rect;
    }

    /**
     * Depth-first search that returns the first match. A match is a SoftKeyView whose press key
     * code is SWITCH_INPUT_BUNDLE and whose data equals the tag.
     */
    protected View findViewForTag(View view, String tag) {
        boolean viewMatches = false;
        if (view instanceof SoftKeyView) {
            ActionDef primaryAction = ((SoftKeyView) view).getPrimaryAction(EventType.PRESS);
            if (primaryAction != null) {
                KeyData keyData = primaryAction.getKeyData();
                viewMatches = keyData != null && keyData.keyCode == CustomKeyCodes.SWITCH_INPUT_BUNDLE
                        && keyData.data != null && keyData.data.equals(tag);
            }
        }
        if (viewMatches) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View childMatch = findViewForTag(viewGroup.getChildAt(i), tag);
                if (childMatch != null) {
                    return childMatch;
                }
            }
        }
        return null;
    }

    /**
     * Despite the name, this uses window coordinates. Both rects are taken this way, so they
     * agree.
     */
    private Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private boolean startRectAnimation(View animationTarget,
                                       Rect startRect, Rect endRect, Runnable onAnimationEnd) {
        // Returns false without starting anything, so the completion is not run.
        if (animationTarget == null || startRect == null || endRect == null) {
            return false;
        }
        // transform to the parent's coordinates.
        ViewGroup parent = (ViewGroup) animationTarget.getParent();
        int[] location = new int[2];
        if (parent != null) {
            parent.getLocationInWindow(location);
        }
        // View.X and View.Y are relative to the parent, so both rects are shifted into the
        // parent's coordinates. For example, with the parent at window y 300, a rect top of 350
        // becomes 50.
        startRect.offset(-location[0], -location[1]);
        endRect.offset(-location[0], -location[1]);

        // Scale is the rect size over the view's size. For example, a 120-pixel-wide rect on a
        // 1080-pixel view gives a scale of about 0.11.
        float startScaleX = (float) startRect.width() / animationTarget.getWidth();
        float endScaleX = (float) endRect.width() / animationTarget.getWidth();
        float startScaleY = (float) startRect.height() / animationTarget.getHeight();
        float endScaleY = (float) endRect.height() / animationTarget.getHeight();

        // A top-left pivot keeps the scaled view's corner at X,Y, so it lines up with the rect's
        // left and top.
        animationTarget.setPivotX(0);
        animationTarget.setPivotY(0);

        // buildLayer is valid only on a view attached to a window.
        if (animationTarget.getWindowToken() != null) {
            animationTarget.buildLayer();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(animationTarget, View.X, startRect.left, endRect.left))
                .with(ObjectAnimator.ofFloat(animationTarget, View.Y, startRect.top, endRect.top))
                .with(ObjectAnimator.ofFloat(animationTarget, View.SCALE_X, startScaleX, endScaleX))
                .with(ObjectAnimator.ofFloat(animationTarget, View.SCALE_Y, startScaleY, endScaleY));
        // The whole move and scale lasts 50 ms.
        animatorSet.setDuration(50);
        animatorSet.addListener(new AnimationEndListener(this, onAnimationEnd, animationTarget));
        this.currentAnimator = animatorSet;
        animatorSet.start();
        return true;
    }
}
