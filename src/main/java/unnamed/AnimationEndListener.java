/*
 * Resets a view after its switch animation ends. It runs the caller's end action, returns the
 * view's translation and scale to their defaults, then clears the owning animator's
 * current-animation slot. It is attached by DashboardSwitchAnimator.startRectAnimation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AnimationEndListener extends AnimatorListenerAdapter {
    private Runnable endAction;
    private View animatedView;
    private DashboardSwitchAnimator owner;

    AnimationEndListener(DashboardSwitchAnimator owner, Runnable endAction, View animatedView) {
        super();
        this.owner = owner;
        this.endAction = endAction;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
        // animation end, reset properties to default value
        animatedView.setTranslationX(0);
        animatedView.setTranslationY(0);
        animatedView.setScaleX(1f);
        animatedView.setScaleY(1f);
        // Clearing this slot means a later cancelPreviousAnimation has nothing to cancel once this
        // set is over.
        owner.currentAnimator = null;
    }
}
