/*
 * Manages KeyPointerTracker objects in two lists: active trackers, which follow a pointer, and
 * releasing trackers, which were deactivated but not yet recycled. obtainTracker takes a tracker
 * from the pool or builds one, starts it and makes it active; deactivate moves it to releasing,
 * and releaseTracker cancels it and returns it to the pool. clearAll recycles both lists at once.
 * The lookup methods search only the active list, in the order trackers were obtained.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.TouchActionBundleDelegate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PointerTrackerManager {
    private final ObjectPool pool = new ObjectPool(5);
    /**
     * deactivate and releaseTracker move a tracker only when it is in the expected list, so
     * repeating either call changes nothing.
     */
    private final LinkedList activeTrackers = new LinkedList();
    private final LinkedList releasingTrackers = new LinkedList();
    private final Context context;
    private final TouchActionBundleDelegate delegate;

    public PointerTrackerManager(Context context, TouchActionBundleDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    /**
     * A null from the pool means no tracker is free, so a new one is built; start runs either way,
     * so a reused tracker takes the new pointer and down point.
     */
    public KeyPointerTracker obtainTracker(MotionEvent event, int pointerIndex) {
        KeyPointerTracker tracker = (KeyPointerTracker) this.pool.acquire();
        if (tracker == null) {
            tracker = new KeyPointerTracker(this.context, this.delegate);
        }

        tracker.start(event, pointerIndex);
        this.activeTrackers.add(tracker);
        return tracker;
    }

    /**
     * First active tracker that holds a key def, or null.
     */
    public KeyPointerTracker findActiveTracker() {
        Iterator iterator = this.activeTrackers.iterator();

        KeyPointerTracker tracker;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            tracker = (KeyPointerTracker) iterator.next();
        } while (!tracker.hasKeyDef());

        return tracker;
    }

    /**
     * True when any active tracker holds the view or has it as its candidate key.
     */
    public boolean isViewInUse(View view) {
        Iterator iterator = this.activeTrackers.iterator();

        KeyPointerTracker tracker;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            tracker = (KeyPointerTracker) iterator.next();
        } while (tracker.getKeyView() != view && tracker.getTouchedKeyView() != view);

        return true;
    }

    /**
     * First active tracker with that pointer id, or null.
     */
    public KeyPointerTracker findByPointerId(int pointerId) {
        Iterator iterator = this.activeTrackers.iterator();

        KeyPointerTracker tracker;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            tracker = (KeyPointerTracker) iterator.next();
        } while (tracker.getPointerId() != pointerId);

        return tracker;
    }

    /**
     * Returns the live list rather than a copy, so changes to it change the manager's state.
     */
    public List getActiveTrackers() {
        return this.activeTrackers;
    }

    public boolean hasActiveTrackers() {
        return !this.activeTrackers.isEmpty();
    }

    /**
     * Cancels every tracker in both lists, returns each to the pool, then empties the lists.
     */
    public void clearAll() {
        Iterator iterator = this.activeTrackers.iterator();

        while (iterator.hasNext()) {
            KeyPointerTracker keyPointerTracker = (KeyPointerTracker) iterator.next();
            recycleTracker(keyPointerTracker);
        }

        this.activeTrackers.clear();
        iterator = this.releasingTrackers.iterator();

        while (iterator.hasNext()) {
            KeyPointerTracker keyPointerTracker = (KeyPointerTracker) iterator.next();
            recycleTracker(keyPointerTracker);
        }

        this.releasingTrackers.clear();
    }

    /**
     * Loops until the active list is empty, so it relies on each release of the first tracker
     * removing it from that list, for example through deactivate.
     */
    public void releaseAll() {
        while (!this.activeTrackers.isEmpty()) {
            ((KeyPointerTracker) this.activeTrackers.getFirst()).release();
        }

    }

    public void deactivate(KeyPointerTracker keyPointerTracker) {
        if (this.activeTrackers.remove(keyPointerTracker)) {
            this.releasingTrackers.add(keyPointerTracker);
        }

    }

    public void releaseTracker(KeyPointerTracker keyPointerTracker) {
        if (this.releasingTrackers.remove(keyPointerTracker)) {
            recycleTracker(keyPointerTracker);
        }

    }

    /**
     * cancel resets the tracker and drops its popup controller before it goes back to the pool.
     */
    private void recycleTracker(KeyPointerTracker keyPointerTracker) {
        keyPointerTracker.cancel();
        this.pool.release(keyPointerTracker);
    }

    public void refreshAll() {
        Iterator iterator = this.activeTrackers.iterator();

        while (iterator.hasNext()) {
            KeyPointerTracker keyPointerTracker = (KeyPointerTracker) iterator.next();
            keyPointerTracker.refresh();
        }

    }
}
