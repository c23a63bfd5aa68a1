/*
 * Moves the simulated touch on each frame of the tutorial's move animation, but only while the
 * holder is waiting. The animated point is truncated into origin and sent as a synthetic touch
 * with code 2. It is then turned into overlay offsets, and the circle is redrawn there with
 * savedStage and 1.0.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialKeyboardViewHolder;

public final class TutorialMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private TutorialKeyboardViewHolder holder;

    TutorialMoveUpdateListener(TutorialKeyboardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (this.holder.waiting) {
            PointF point = (PointF) animation.getAnimatedValue();
            this.holder.origin[0] = (int) point.x;
            this.holder.origin[1] = (int) point.y;
            this.holder.mainSoftKeys.sendSyntheticTouch(this.holder.origin[0], this.holder.origin[1], 2);
            this.holder.updateOffsets();
            this.holder.overlay.setCircle(this.holder.offset[0], this.holder.offset[1], this.holder.savedStage, 1.0f);
        }
    }
}
