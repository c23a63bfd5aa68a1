/*
 * Interpolates two PointF values linearly for animators, one coordinate at a time.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public final class PointFEvaluator implements TypeEvaluator {
    public PointFEvaluator() {
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    public PointF interpolate(float fraction, PointF start, PointF end) {
        // At fraction 0.25 from (0, 0) to (8, 4) the result is (2, 1); fractions outside 0 to 1
        // extrapolate, and each call returns a new PointF.
        float x = start.x + (end.x - start.x) * fraction;
        return new PointF(x, start.y + (end.y - start.y) * fraction);
    }
}
