/*
 * Immutable holder that pairs a motion event handler delegate with a threshold and an x and y
 * delta, all set once in the constructor.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;

public final class MotionEventData
{
    public final IMotionEventHandlerDelegate delegate;
    public final float threshold;
    public final float deltaX;
    public final float deltaY;
    
    public MotionEventData(final IMotionEventHandlerDelegate delegate, final float threshold, final float deltaX, final float deltaY) {
        super();
        this.delegate = delegate;
        this.threshold = threshold;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }
}
