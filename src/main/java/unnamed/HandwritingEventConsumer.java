/*
 * Key event consumer for the handwriting handler. Events this consumer sourced and UP actions are
 * skipped, and only the first KeyData of the rest is checked. Delete with strokes pending and the
 * stroke-data key code are consumed. Selecting a candidate runs the handler's reset runnable but
 * is not consumed.
 */
package unnamed;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.IEventConsumer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;

// Handles delete and handwriting key events for the HandwritingMotionEventHandler.
public final class HandwritingEventConsumer implements IEventConsumer {

    private HandwritingMotionEventHandler handler;

    public HandwritingEventConsumer(HandwritingMotionEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean consumeEvent(KeyEventBuilder event) {
        boolean consumed = false;
        // Because UP actions are filtered out, a press and its release do not both trigger an
        // action.
        if (event.sourceIndicator != this &&
                EventType.UP != event.action) {
            KeyData key = event.keyData[0];
            // With strokes pending, delete runs the reset and is consumed; with
            // none it passes on.
            if (key.keyCode == KeyEvent.KEYCODE_DEL &&
                    HandwritingMotionEventHandler.getStrokeBuilder(handler).hasStrokes()) {
                HandwritingMotionEventHandler.getResetRunnable(handler).run();
                consumed = true;
            } else if (key.keyCode == -10039) {
                // The key's data must be an int array, or this cast throws. The array is passed
                // straight to the stroke builder.
                HandwritingMotionEventHandler.getStrokeBuilder(handler).applyKeyData((int[]) key.data);
                consumed = true;
            } else if (key.keyCode == CustomKeyCodes.SELECT_CANDIDATE) {
                // consumed stays false, so after the reset the candidate selection still reaches
                // later consumers.
                HandwritingMotionEventHandler.getResetRunnable(handler).run();
            }
        }
        return consumed;
    }

}
