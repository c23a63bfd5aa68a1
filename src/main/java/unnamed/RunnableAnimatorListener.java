/*
 * Runs a task when an animation ends, which lets BasePopupViewManager chain a show or dismiss step
 * after another animation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RunnableAnimatorListener extends AnimatorListenerAdapter {

    private Runnable runnable;

    RunnableAnimatorListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        runnable.run();
    }
}
