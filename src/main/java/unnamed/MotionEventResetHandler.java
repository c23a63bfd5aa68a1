/*
 * Android Handler that, on a message with what 1, clears the double-tap state of the attached
 * BasicMotionEventHandler by setting its key to null and its index to 0. The target comes from
 * setHandler; messages that arrive before it is set, or that carry any other what, do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.BasicMotionEventHandler;

public final class MotionEventResetHandler extends Handler
{
    private BasicMotionEventHandler motionEventHandler;
    
    public MotionEventResetHandler() {
        super();
    }
    
    @Override
    public void handleMessage(final Message message) {
        if (this.motionEventHandler != null) {
            switch (message.what) {
                // Case 1 falls through into the empty default, which adds no work.
                case 1: {
                    this.motionEventHandler.doubleTapKey = null;
                    final BasicMotionEventHandler handler = this.motionEventHandler;
                    final int doubleTapIndex = 0;
                    handler.doubleTapIndex = doubleTapIndex;
                }
                default: {}
            }
        }
    }
    
    public void setHandler(final BasicMotionEventHandler motionEventHandler) {
        this.motionEventHandler = motionEventHandler;
    }
}
