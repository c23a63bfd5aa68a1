/*
 * Touch interceptor for the controller's 1x1 window. It forwards ACTION_OUTSIDE to onOutsideTouch
 * and returns false for every event, so the window still handles each touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {

    private HandwritingPopupController client;

    PopupTouchListener(HandwritingPopupController client) {
        this.client = client;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            client.onOutsideTouch();
        }
        return false;
    }

}
