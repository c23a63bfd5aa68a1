/*
 * Wraps an animator's start so it can run now or after another animation ends.
 */
package unnamed;

import android.animation.Animator;

final class AnimatorStarter implements Runnable {

    private Animator animator;

    AnimatorStarter(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
    }
}
