/*
 * Clears the holder's animator reference when a pointer move animation ends or is cancelled. Only
 * a normal end continues the tutorial, by posting step message 2 after the given delay, and only
 * while the holder is still waiting.
 */
package unnamed;

import android.animation.Animator;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialKeyboardViewHolder;

public final class TutorialAnimatorListener implements Animator.AnimatorListener {
    private TutorialKeyboardViewHolder holder;
    private int delayMillis;

    TutorialAnimatorListener(TutorialKeyboardViewHolder holder, int delayMillis) {
        this.holder = holder;
        this.delayMillis = delayMillis;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.holder.animator = null;
        if (this.holder.waiting) {
            this.holder.handler.sendMessageDelayed(this.holder.handler.obtainMessage(2), this.delayMillis);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.holder.animator = null;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
