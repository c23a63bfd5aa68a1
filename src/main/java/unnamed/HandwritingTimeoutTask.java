/*
 * Runnable on the handwriting handler that does nothing when no strokes are pending. The cancel
 * key event is built and fired only if a delegate exists. resetStroke runs either way, so strokes
 * are cleared even without a delegate.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;

// If strokes are pending, fires the handler's event and resets the stroke state.
public final class HandwritingTimeoutTask implements Runnable {

    private HandwritingMotionEventHandler handler;

    public HandwritingTimeoutTask(HandwritingMotionEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (HandwritingMotionEventHandler.getStrokeBuilder(handler).hasStrokes()) {
            if (HandwritingMotionEventHandler.getDelegate(handler) != null) {
                HandwritingMotionEventHandler.getDelegate(handler).fireEvent(
                        handler.createEvent(HandwritingMotionEventHandler.getCancelKeyData()));
            }
            handler.resetStroke();
        }
    }

}
