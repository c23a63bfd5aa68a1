/*
 * Runs on each overlay layout change. It empties the handler's visible rectangle, then sets the
 * size of the StrokeList held in the stroke key data to the overlay view's current width and
 * height. The key data's data field must hold a StrokeList for the cast to work.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;
import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingOverlayView$OnLayoutChangedListener;
import com.google.android.libraries.handwriting.base.StrokeList;

public final class HandwritingLayoutListener implements HandwritingOverlayView$OnLayoutChangedListener {

    private HandwritingMotionEventHandler handler;

    public HandwritingLayoutListener(HandwritingMotionEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLayoutChanged() {
        HandwritingMotionEventHandler.getVisibleRect(handler).setEmpty();
        ((StrokeList) HandwritingMotionEventHandler.getStrokeKeyData(handler).data).setSize(
                HandwritingMotionEventHandler.getOverlayView(handler).getWidth(),
                HandwritingMotionEventHandler.getOverlayView(handler).getHeight());
    }

}
