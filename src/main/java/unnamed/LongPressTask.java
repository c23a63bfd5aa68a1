/*
 * Runs when the long-press delay elapses: if the key still has a LONG_PRESS action, it tells the
 * delegate, makes that action current, and then releases all active bundles if it fired or shows
 * the popup if it did not.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;

final class LongPressTask implements Runnable {
    private KeyPointerTracker owner;

    LongPressTask(KeyPointerTracker onwer) {
        this.owner = onwer;
    }

    @Override
    public void run() {
        KeyPointerTracker tracker = this.owner;
        ActionDef action = tracker.getActionForType(EventType.LONG_PRESS);
        if (action != null) {
            tracker.delegate.startLongPressAction();
            tracker.setAction(action, false, true);
            if (tracker.actionType == EventType.LONG_PRESS) {
                tracker.delegate.releaseAllActiveBundles();
            } else {
                tracker.showPopup();
            }
        }

        // Cleared in every case, so scheduleLongPress can post the task again.
        this.owner.longPressScheduled = false;
    }
}
