/*
 * Carries out a popup dismissal. The end callback is registered before the animator starts, and
 * when there is no animator, onPopupDismissed runs at once.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

final class DismissTask implements Runnable {

    final BasePopupViewManager owner;

    private Animator animator;

    final View view;

    DismissTask(BasePopupViewManager popupViewManager, Animator animator, View view) {
        owner = popupViewManager;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void run() {
        owner.runAfterAnimation(animator, new DismissCallback(this));
        if (animator != null) {
            animator.start();
        }
    }
}
