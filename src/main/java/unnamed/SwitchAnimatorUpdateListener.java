/*
 * Turns each animated value into switch progress for the animator. For a backward switch the value
 * is inverted, so 0.25 becomes 0.75, and the result goes to applyProgress.
 */
package unnamed;

import android.animation.ValueAnimator;

final class SwitchAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private KeyboardSwitchAnimator client;

    SwitchAnimatorUpdateListener(KeyboardSwitchAnimator client) {
        this.client = client;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        if (!client.forward) {
            progress = 1.0F - progress;
        }
        client.applyProgress(progress);
    }

}
