package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

final class RepeatTask implements Runnable {
    private KeyPointerTracker owner;

    RepeatTask(KeyPointerTracker onwer) {
        this.owner = onwer;
    }

    @Override
    public void run() {
        // Repeats while the current action is repeatable (ActionDef.focusable), rescheduled at the
        // key def's repeat interval (SoftKeyDef.spanWidth). The flag clears once repeating stops.
        boolean rescheduled = false;
        KeyPointerTracker target = this.owner;
        KeyPointerTracker tracker = this.owner;
        if (tracker.hasCurrentAction() && tracker.currentAction.focusable) {
            tracker.fire(tracker.currentAction, true);
            SoftKeyDef keyDef = tracker.getKeyDef();
            if (keyDef != null) {
                tracker.handler.postDelayed(tracker.repeatTask, keyDef.spanWidth);
                rescheduled = true;
            }
        }

        target.repeatScheduled = rescheduled;
    }
}
