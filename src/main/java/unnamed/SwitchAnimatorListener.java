/*
 * Listener on the switch animator's progress animation. At start it builds hardware layers for
 * each of the four views that is attached to a window. On end or cancel it resets all
 * translations, the keyboard view's scale and its alpha to their rest values, then runs the
 * animator's end action.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SwitchAnimatorListener extends AnimatorListenerAdapter {

    private KeyboardSwitchAnimator client;
    /**
     * Guards the reset: a cancel calls onAnimationEnd here and the animator then also reports its
     * end, so the reset and end action run only once.
     */
    private boolean ended;

    SwitchAnimatorListener(KeyboardSwitchAnimator client) {
        this.client = client;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ended = false;
        // buildLayer needs an attached view, so views without a window token are skipped.
        if (client.fromView.getWindowToken() != null) {
            client.fromView.buildLayer();
        }
        if (client.toView.getWindowToken() != null) {
            client.toView.buildLayer();
        }
        if (client.contentView.getWindowToken() != null) {
            client.contentView.buildLayer();
        }
        if (client.keyboardView.getWindowToken() != null) {
            client.keyboardView.buildLayer();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (ended) {
            return;
        }
        ended = true;
        client.fromView.setTranslationY(0.0f);
        client.toView.setTranslationY(0.0f);
        client.contentView.setTranslationY(0.0f);
        client.keyboardView.setTranslationY(0.0f);
        client.keyboardView.setScaleY(1.0f);
        client.keyboardView.setAlpha(1.0f);
        if (client.endAction != null) {
            client.endAction.run();
        }
    }
}
