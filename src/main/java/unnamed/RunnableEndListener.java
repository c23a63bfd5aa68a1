/*
 * Animator listener that runs its action when the animation ends, then removes every listener from
 * that animator, itself included, so a reused animator does not run it again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RunnableEndListener extends AnimatorListenerAdapter {

    private Runnable action;

    RunnableEndListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        action.run();
        animation.removeAllListeners();
    }
}
