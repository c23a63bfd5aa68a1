/*
 * Tracks one touch pointer across soft keys: start records the down point, onPress and onMove find
 * the key under the finger and the action for it (press, double tap, slide, long press), and
 * onPointerUp and release fire the final key data through the TouchActionBundleDelegate. When the
 * finger slides far enough into another key, switchKey moves tracking there, firing UP on the old
 * key and DOWN on the new one. Repeat, long-press and delayed-release work runs as Runnables on
 * one shared Handler. Key locations are kept relative to the SoftKeyboardView, and stored touch
 * points are shifted whenever the event's raw-to-local offset changes. reset and cancel return the
 * tracker to an idle state so it can be reused.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView$Listener;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.TouchActionBundleDelegate;

/**
 * Registered as the listener of the key it currently holds (set in switchKey, cleared in
 * clearState), so visibility, definition and detach changes of that key reach it.
 */
public final class KeyPointerTracker implements SoftKeyView$Listener {
    /**
     * Event type of the last action fired for this pointer, set by fire and onPointerUp and null
     * until something fires; onPress only tries a double tap while it is null, and maybeFire
     * compares against it.
     */
    EventType actionType;
    /**
     * setAction can also store null here; hasCurrentAction treats null and EMPTY alike.
     */
    ActionDef currentAction = ActionDef.EMPTY;
    /**
     * Key code of the last fired key data; onPointerUp hands it to the delegate's double-tap
     * timer.
     */
    private int keyCode;
    private final Context context;
    /**
     * Top-left of keyView relative to the SoftKeyboardView, filled by computeViewLocation; onMove
     * measures how far the pointer has left the key from it.
     */
    private final int[] keyOrigin = new int[2];
    /**
     * Created on first use in showPopup and kept across reset; only cancel drops it.
     */
    private KeyPopupController popupController;
    /**
     * True when touch exploration was on at start. It turns off slide detection in resolveType and
     * repeating in isRepeatable, and it lets onMove slide off keys that trap the pointer or define
     * a slide action that way.
     */
    private boolean slideDisabled;
    /**
     * Direction the pointer left keyView in: 0 none, 1 left, 2 up, 3 right, 4 down;
     * checkEdgeCrossing uses it to choose which half of the candidate key must be reached.
     */
    private int slideDirection;
    /**
     * Top-left of touchedKeyView relative to the SoftKeyboardView.
     */
    private final int[] viewLocation = new int[2];
    /**
     * -1 means no pointer is being tracked.
     */
    private int pointerId = -1;
    /**
     * NEGATIVE_INFINITY marks an unset point; resolveType checks for it before measuring a slide.
     */
    private float downX = Float.NEGATIVE_INFINITY;
    private float downY = Float.NEGATIVE_INFINITY;
    private float lastX = Float.NEGATIVE_INFINITY;
    private float lastY = Float.NEGATIVE_INFINITY;
    /**
     * The key being pressed, whose actions are fired.
     */
    private SoftKeyView keyView;
    /**
     * Candidate key under the pointer that becomes keyView once the pointer crosses far enough
     * into it; updateTouchedKey never picks a key the delegate reports as occupied.
     */
    private SoftKeyView touchedKeyView;
    /**
     * Set once the pointer has moved from one key to another or to none; onPointerUp then passes
     * pressed as true even for a PRESS.
     */
    private boolean switchedKey;
    /**
     * Set by release when a popup is still up, so that ReleaseTask reports hasReleased after
     * closing it.
     */
    boolean releasePending;
    /**
     * Raw-minus-local offset of the last handled event; a change means the view moved on screen
     * (see updateOffsets).
     */
    private float offsetX;
    private float offsetY;
    private AccessibilityStateMonitor keyViewHelper;
    final TouchActionBundleDelegate delegate;
    /**
     * Built with the constructing thread's Looper, so every task posted below runs on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Each task is paired with a flag that tells whether it is posted: the schedule methods post
     * only while the flag is false, the cancel methods clear it, and each task clears or updates
     * it when it runs.
     */
    private final Runnable releaseTask = new ReleaseTask(this);
    boolean releaseScheduled;
    final Runnable repeatTask = new RepeatTask(this);
    boolean repeatScheduled;
    private final Runnable longPressTask = new LongPressTask(this);
    boolean longPressScheduled;

    public KeyPointerTracker(Context context, TouchActionBundleDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
        this.keyViewHelper = AccessibilityStateMonitor.getInstance(context);
    }

    /**
     * Must run before the other event methods. It records the pointer id, the down point (also
     * used as the first last point), the current raw-to-local offset and whether touch exploration
     * is on; it does not pick a key, which onPress does.
     */
    public void start(MotionEvent event, int pointerIndex) {
        this.pointerId = event.getPointerId(pointerIndex);
        this.downX = event.getX(pointerIndex);
        this.downY = event.getY(pointerIndex);
        this.lastX = this.downX;
        this.lastY = this.downY;
        this.offsetX = this.computeOffsetX(event);
        this.offsetY = this.computeOffsetY(event);
        this.slideDisabled = this.keyViewHelper.isTouchExplorationEnabled();
    }

    public SoftKeyView getKeyView() {
        return this.keyView;
    }

    public SoftKeyView getTouchedKeyView() {
        return this.touchedKeyView;
    }

    /**
     * A disabled key counts as no key, so hasKeyDef, isNoOp and getActionForType treat it as
     * having none.
     */
    public SoftKeyDef getKeyDef() {
        return this.keyView != null && this.keyView.isEnabled()
                ? this.keyView.getSoftKeyDef() : null;
    }

    /**
     * Null when no action is current.
     */
    public EventType getActionType() {
        return hasCurrentAction() ? currentAction.event : null;
    }

    public int getPointerId() {
        return this.pointerId;
    }

    public float getLastX() {
        return this.lastX;
    }

    public float getLastY() {
        return this.lastY;
    }

    public boolean hasKeyDef() {
        return this.getKeyDef() != null;
    }

    /**
     * True only when there is a current action, it has a popup label or icon and the key has a
     * def whose trigger is not NONE. A PRESS action also needs an ON_TOUCH trigger; other event
     * types need only a trigger that is not NONE.
     */
    public boolean shouldFireOnTouch() {
        boolean shouldFire = false;
        if (hasCurrentAction() && this.currentAction.hasValue() && this.hasKeyDef()) {
            SoftKeyDef keyDef = this.getKeyDef();
            EventType eventType = this.currentAction.event;
            if (keyDef.repeatMode != GestureTrigger.NONE &&
                    (eventType != EventType.PRESS || keyDef.repeatMode == GestureTrigger.ON_TOUCH)) {
                shouldFire = true;
            }
        }

        return shouldFire;
    }

    public boolean isPopupShowing() {
        return this.popupController != null && this.popupController.isPopupShowing();
    }

    public boolean isSwitchedKey() {
        return this.switchedKey;
    }

    /**
     * No key def, or a sticky key, makes the tracker a no-op.
     */
    public boolean isNoOp() {
        SoftKeyDef keyDef = this.getKeyDef();
        return keyDef == null || keyDef.sticky;
    }

    public boolean hasNoUpAction() {
        return this.getActionForType(EventType.UP) == null;
    }

    ActionDef getActionForType(EventType eventType) {
        SoftKeyDef keyDef = this.getKeyDef();
        return keyDef != null ? keyDef.findAction(eventType) : null;
    }

    /**
     * Full teardown before the tracker goes back to the pool: on top of reset it resets and drops
     * the popup controller, so a later popup builds a new one.
     */
    public void cancel() {
        this.reset();
        if (this.popupController != null) {
            this.popupController.reset();
            this.popupController = null;
        }

        this.dismissKeyboardPopup();
        this.delegate.hideAccessibilityFullScreenPopupView();
    }

    /**
     * Closes popups and clears all per-pointer state, but keeps popupController for reuse.
     */
    public void reset() {
        this.cancelPopup();
        this.clearState();
    }

    /**
     * Hides the key popup, the keyboard overlay and the accessibility full-screen view; tracking
     * state is left as it is.
     */
    public void cancelPopup() {
        if (this.popupController != null) {
            this.popupController.dismissPopup();
        }

        this.dismissKeyboardPopup();
        this.delegate.hideAccessibilityFullScreenPopupView();
    }

    /**
     * Returns every tracking field to its idle value. The old key is unhooked first: its listener
     * is cleared so its callbacks stop reaching this tracker, it is drawn unpressed with
     * background level 0, and an accessibility click event is sent for it. pointerId becomes -1,
     * so callers that go on tracking (switchKey) save it beforehand.
     */
    private void clearState() {
        this.cancelAllTasks();
        if (this.keyView != null) {
            this.keyView.setListener(null);
            this.keyView.setPressed(false);
            this.setBackgroundLevel(0);
            this.keyViewHelper.sendClickEvent(this.keyView);
            this.keyView = null;
        }

        this.clearTouchedKey();
        this.pointerId = -1;
        // ActionDef.EMPTY counts as "no current action" in hasCurrentAction.
        this.currentAction = ActionDef.EMPTY;
        this.keyView = null;
        this.touchedKeyView = null;
        this.downX = Float.NEGATIVE_INFINITY;
        this.downY = Float.NEGATIVE_INFINITY;
        this.lastX = Float.NEGATIVE_INFINITY;
        this.lastY = Float.NEGATIVE_INFINITY;
        this.actionType = null;
        this.keyCode = 0;
        this.switchedKey = false;
        this.releasePending = false;
        this.slideDirection = 0;
    }

    private void cancelAllTasks() {
        this.cancelReleaseTask();
        this.cancelRepeatTask();
        this.cancelLongPressTask();
    }

    private void cancelReleaseTask() {
        this.handler.removeCallbacks(this.releaseTask);
        this.releaseScheduled = false;
    }

    private void cancelRepeatTask() {
        this.handler.removeCallbacks(this.repeatTask);
        this.repeatScheduled = false;
    }

    private void cancelLongPressTask() {
        this.handler.removeCallbacks(this.longPressTask);
        this.longPressScheduled = false;
    }

    private void clearTouchedKey() {
        this.touchedKeyView = null;
        this.slideDirection = 0;
    }

    /**
     * UP is fired before clearState because the lookup needs keyView.
     */
    public void release() {
        this.delegate.willRelease(this);
        this.fireUp();
        this.clearState();
        // clearState leaves the popup up, so it may still be showing; releasePending is set after
        // clearState, which resets it, and hasReleased is then reported by ReleaseTask once it has
        // closed the popup.
        if (this.isPopupShowing()) {
            this.releasePending = true;
            this.scheduleReleaseTask();
        } else {
            this.delegate.hasReleased(this);
        }

    }

    /**
     * Posts ReleaseTask 100 ms ahead unless it is already pending; showPopup cancels it first, so
     * opening a popup keeps the pending close from running.
     */
    private void scheduleReleaseTask() {
        if (!this.releaseScheduled) {
            this.handler.postDelayed(this.releaseTask, 100L);
            this.releaseScheduled = true;
        }

    }

    /**
     * With no key held yet, updateTouchedKey switches straight to the key under the pointer, and
     * then its PRESS action is looked up.
     */
    public void onPress(MotionEvent event, int pointerIndex) {
        this.lastX = event.getX(pointerIndex);
        this.lastY = event.getY(pointerIndex);
        this.updateTouchedKey(event, pointerIndex);
        ActionDef action = this.getActionForType(EventType.PRESS);
        // A double tap is tried only if nothing has fired yet for this pointer and the delegate's
        // isInDoubleTapTimeout accepts this key and the PRESS key code; the key's DOUBLE_TAP
        // action then replaces PRESS if it has one.
        if (action != null && this.actionType == null
                && this.delegate.isInDoubleTapTimeout(this.keyView, action.getKeyData().keyCode)) {
            ActionDef doubleTapAction = this.getActionForType(EventType.DOUBLE_TAP);
            if (doubleTapAction != null) {
                action = doubleTapAction;
            }
        }

        // pressed is false on the first press; onMove passes true.
        this.setAction(action, this.delegate.shouldShowPopupOnKeyPress(), false);
        this.delegate.cancelOtherDoubleTapTimer(this.keyView);
    }

    /**
     * Asks the view itself rather than going through getKeyDef; resolveType can hand it a null
     * type.
     */
    private ActionDef getViewAction(EventType eventType) {
        return this.keyView != null ? this.keyView.getPrimaryAction(eventType) : null;
    }

    /**
     * Does nothing when the action is the same object as the current one, so repeated onMove calls
     * with an unchanged action neither restart timers nor replay effects. Otherwise it cancels all
     * tasks, plays media effects, may show the popup, fires actions that fire on touch-down, sets
     * the key background level, and reschedules repeat and long press. A null action still clears
     * the current action and can still schedule a long press.
     */
    void setAction(ActionDef actionDef, boolean showPopup, boolean pressed) {
        if (this.currentAction != actionDef) {
            this.cancelAllTasks();
            this.currentAction = actionDef;
            if (actionDef != null) {
                KeyData keyData = actionDef.getKeyData();
                EventType actionType = actionDef.event;
                if (actionType == EventType.PRESS || actionType == EventType.DOUBLE_TAP
                        || actionType == EventType.LONG_PRESS) {
                    this.delegate.playMediaEffect(keyData);
                }

                // A popup opens when the delegate wants popups on press, the action's enabled flag
                // is set, or it carries more than one key data; LONG_PRESS popups are left to
                // LongPressTask.
                if ((showPopup || actionDef.enabled || actionDef.keyData.length > 1)
                        && actionDef.event != EventType.LONG_PRESS) {
                    this.showPopup();
                }

                // Passing true fires only actions that fire on touch-down (ActionDef.repeatable).
                // The others wait for onPointerUp, which passes false.
                this.maybeFire(actionDef, true, pressed);
                // Example: an action with count 2 puts the key background drawable at level 2;
                // clearState sets it back to 0.
                this.setBackgroundLevel(actionDef.count);
                if (this.isRepeatable(actionDef)) {
                    this.scheduleRepeat();
                }
            }

            if (this.canLongPress(actionDef)) {
                this.scheduleLongPress();
            }

        }
    }

    /**
     * Repeating is off while touch exploration is on; otherwise an action repeats when its
     * focusable flag is set and it is neither DOUBLE_TAP nor LONG_PRESS.
     */
    private boolean isRepeatable(ActionDef actionDef) {
        if (!this.slideDisabled) {
            boolean isRepeatable = false;
            if (actionDef != null) {
                EventType actionType = actionDef.event;
                if (actionDef.focusable && actionType != EventType.DOUBLE_TAP
                        && actionType != EventType.LONG_PRESS) {
                    isRepeatable = true;
                }
            }

            if (isRepeatable) {
                return true;
            }
        }

        return false;
    }

    /**
     * A long press is scheduled only while no action, a PRESS or a DOUBLE_TAP is current and the
     * key defines a LONG_PRESS action, so slides and a current LONG_PRESS never schedule another.
     */
    private boolean canLongPress(ActionDef actionDef) {
        EventType actionType = actionDef != null ? actionDef.event : null;
        return (actionType == null || actionType == EventType.PRESS
                || actionType == EventType.DOUBLE_TAP)
                && this.getActionForType(EventType.LONG_PRESS) != null;
    }

    /**
     * Fires when the action's fire-on-down flag (ActionDef.repeatable) equals longPressEvent:
     * true from setAction at touch time, false from onPointerUp at release. LONG_PRESS fires only on the true path. The other types
     * are skipped if the same normalized type has already fired, so a PRESS arriving after a
     * DOUBLE_TAP does not fire twice.
     */
    private void maybeFire(ActionDef actionDef, boolean longPressEvent, boolean pressed) {
        if (actionDef != null) {
            boolean shouldFire = false;
            boolean isRepeatable = actionDef.repeatable;
            EventType eventType = actionDef.event;
            if (eventType == EventType.LONG_PRESS) {
                shouldFire = isRepeatable && longPressEvent;
            } else if (eventType != null && isRepeatable == longPressEvent) {
                // While this.actionType is null, nothing has fired yet and normalizeType keeps it
                // null, so any non-null type fires.
                shouldFire = normalizeType(eventType) != normalizeType(this.actionType);
            }

            if (shouldFire) {
                this.fire(actionDef, pressed);
            }
        }
    }

    /**
     * Records the fired type and key code before handing the key data to the delegate; onPress,
     * maybeFire and onPointerUp read them later.
     */
    void fire(ActionDef actionDef, boolean pressed) {
        KeyData keyData = actionDef.getKeyData();
        this.actionType = actionDef.event;
        this.keyCode = keyData.keyCode;
        this.delegate.fireKeyData(this, actionDef.event, keyData, pressed);
    }

    /**
     * Maps DOUBLE_TAP to PRESS so the two are not both fired for one tap; other types, and null,
     * pass through unchanged.
     */
    private static EventType normalizeType(EventType actionType) {
        return actionType == EventType.PRESS || actionType == EventType.DOUBLE_TAP
                ? EventType.PRESS : actionType;
    }

    /**
     * Drawable.setLevel returns true only when the new level changes the drawable, and only then
     * is it redrawn.
     */
    private void setBackgroundLevel(int level) {
        if (this.keyView != null) {
            Drawable drawable = this.keyView.getBackground();
            if (drawable != null && drawable.setLevel(level)) {
                drawable.invalidateSelf();
            }

        }
    }

    /**
     * Events that no longer contain the tracked pointer are ignored. First the key may change:
     * with no key held, the key under the pointer is looked up; otherwise the code checks whether
     * the pointer has slid off the held key. Then, while a key is held, the popup gets the touch
     * first, and if it does not take it the action is resolved again from the slide distance.
     */
    public void onMove(MotionEvent event) {
        // Shifts the stored points first so they match this event's coordinate space.
        this.updateOffsets(event);
        int pointerIndex = event.findPointerIndex(this.pointerId);
        if (pointerIndex >= 0) {
            boolean updateTouchedKey = false;
            if (!this.hasKeyDef()) {
                updateTouchedKey = true;
            } else {
                // Sliding off the key is considered only when it is not a long press and no popup
                // is taking the touch. The key must also not trap the pointer, unless slides are
                // disabled.
                boolean canSlideOff = this.keyView == null
                        || (this.slideDisabled || !this.keyView.getWillTrapMotionPointer())
                        && this.getActionType() != EventType.LONG_PRESS
                        && (this.popupController == null ||
                        !this.popupController.isAcceptingTouch());

                if (canSlideOff) {
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    // Already sliding (slideDirection set) and now inside the candidate key's
                    // rectangle: switch to it at once.
                    boolean onTouchedViewBounds = this.touchedKeyView != null && this.slideDirection != 0
                            && (float) this.viewLocation[0] <= x && x <= (float) this.viewLocation[0]
                            + (float) this.touchedKeyView.getWidth()
                            && (float) this.viewLocation[1] <= y && y <= (float) this.viewLocation[1]
                            + (float) this.touchedKeyView.getHeight();
                    if (onTouchedViewBounds) {
                        this.switchToTouched(x, y);
                    } else {
                        // Otherwise the candidate is dropped and the edges are tested in the order
                        // left, right, up, down. An edge counts only if the key has no slide
                        // action that way (or slides are disabled), the motion since down runs
                        // mostly along that axis, and the pointer is past the edge. Example:
                        // keyOrigin x 200, down at x 210, now at x 185 with little vertical motion
                        // gives dx 25 > dy and 15 px past the left edge, so the direction becomes
                        // 1.
                        this.clearTouchedKey();
                        SoftKeyDef keyDef = this.getKeyDef();
                        float dx = Math.abs(x - this.downX);
                        float dy = Math.abs(y - this.downY);
                        float xOverLeft = (float) this.keyOrigin[0] - x;
                        if ((this.slideDisabled || keyDef.findAction(EventType.SLIDE_LEFT) == null)
                                && dx > dy && xOverLeft > 0.0F) {
                            // Beyond the delegate's distance threshold the key is dropped through
                            // cancelSlide; the direction is still recorded afterwards.
                            this.checkSlideCancel(xOverLeft);
                            this.slideDirection = 1;
                        } else {
                            float xOverRight = x - (float) this.keyOrigin[0]
                                    - (float) this.keyView.getWidth();
                            if ((this.slideDisabled || keyDef.findAction(EventType.SLIDE_RIGHT) == null)
                                    && dx > dy && xOverRight > 0.0F) {
                                this.checkSlideCancel(xOverRight);
                                this.slideDirection = 3;
                            } else {
                                float yOverTop = (float) this.keyOrigin[1] - y;
                                if ((this.slideDisabled || keyDef.findAction(EventType.SLIDE_UP) == null)
                                        && dx < dy && yOverTop > 0.0F) {
                                    this.checkSlideCancel(yOverTop);
                                    this.slideDirection = 2;
                                } else {
                                    float yOverBottom = y - (float) this.keyOrigin[1]
                                            - (float) this.keyView.getHeight();
                                    if ((this.slideDisabled || keyDef.findAction(EventType.SLIDE_DOWN) == null)
                                            && dx < dy && yOverBottom > 0.0F) {
                                        this.checkSlideCancel(yOverBottom);
                                        this.slideDirection = 4;
                                    }
                                }
                            }
                        }

                        // A candidate key is looked up only after an edge crossing.
                        updateTouchedKey = this.slideDirection != 0;
                    }
                }
            }

            if (updateTouchedKey) {
                this.updateTouchedKey(event, pointerIndex);
            }

            if (this.hasKeyDef()) {
                this.lastX = event.getX(pointerIndex);
                this.lastY = event.getY(pointerIndex);
                // The popup sees the move first; only when handleTouch returns false is the action
                // resolved again.
                if (this.popupController == null || !this.popupController.handleTouch(
                        event.getX(pointerIndex), event.getY(pointerIndex))) {
                    // Coordinates are cut to whole pixels for the slide test.
                    EventType eventType = this.resolveType((int) event.getX(pointerIndex),
                            (int) event.getY(pointerIndex), this.getActionType());
                    ActionDef action = this.getViewAction(eventType);
                    this.setAction(action, this.delegate.shouldShowPopupOnKeyPress(), true);
                }
            }

        }
    }

    /**
     * The view under the pointer becomes the candidate only when it is a SoftKeyView the delegate
     * does not report as occupied; any other view leaves the previous candidate in place.
     * checkEdgeCrossing then switches at once when no key is held.
     */
    private void updateTouchedKey(MotionEvent event, int pointerIndex) {
        boolean updateEdgeCrossing = false;
        SoftKeyboardView softKeyboardView = this.delegate.getSoftKeyboardView();
        View touchedView = softKeyboardView.ensureTouchedView(event, pointerIndex);
        if (touchedView instanceof SoftKeyView) {
            SoftKeyView softKeyView = (SoftKeyView) touchedView;
            if (!this.delegate.isOccupied(softKeyView)) {
                this.touchedKeyView = softKeyView;
                this.computeViewLocation(touchedView, this.viewLocation);
                updateEdgeCrossing = true;
            }
        }

        if (updateEdgeCrossing) {
            this.checkEdgeCrossing(event.getX(pointerIndex), event.getY(pointerIndex));
        }

    }

    /**
     * The first repeat waits keyDef.flags milliseconds; a negative value, or no key def (-1),
     * means no repeat. RepeatTask then reschedules itself at keyDef.spanWidth.
     */
    private void scheduleRepeat() {
        if (!this.repeatScheduled) {
            SoftKeyDef keyDef = this.getKeyDef();
            int delay = keyDef != null ? keyDef.flags : -1;
            if (delay >= 0) {
                this.handler.postDelayed(this.repeatTask, delay);
                this.repeatScheduled = true;
            }

        }
    }

    /**
     * The delay is the larger of keyDef.spanHeight and the delegate's long-press delay, e.g. 300
     * and 500 give 500 ms.
     */
    private void scheduleLongPress() {
        if (!this.longPressScheduled) {
            SoftKeyDef keyDef = this.getKeyDef();
            if (keyDef != null && keyDef.hasAction(EventType.LONG_PRESS)) {
                this.handler.postDelayed(this.longPressTask, Math.max(keyDef.spanHeight,
                        delegate.getLongPressDelayMsec()));
                this.longPressScheduled = true;
            }

        }
    }

    /**
     * Returns false when the tracked pointer's index in this event differs from the argument;
     * otherwise it checks for an edge crossing at that pointer and reports whether a key is held.
     */
    public boolean trackPointer(MotionEvent event, int eventPointerId) {
        this.updateOffsets(event);
        int pointerIndex = event.findPointerIndex(this.pointerId);
        if (pointerIndex != eventPointerId) {
            return false;
        } else {
            this.checkEdgeCrossing(event.getX(pointerIndex), event.getY(pointerIndex));
            return this.hasKeyDef();
        }
    }

    /**
     * Only the pointer at pointerIndex is lifting; the others still in the event skip the popup
     * touch and slide resolution and fire with their current action type.
     */
    public void onPointerUp(MotionEvent event, int pointerIndex) {
        this.updateOffsets(event);
        int i = event.findPointerIndex(this.pointerId);
        if (i >= 0) {
            this.lastX = event.getX(i);
            this.lastY = event.getY(i);
            if (this.hasKeyDef()) {
                // While a popup takes touches, the popup's last key data is fired under the
                // current action type instead of the key's own action.
                if (this.popupController != null && this.popupController.isAcceptingTouch()) {
                    if (i == pointerIndex) {
                        this.popupController.handleTouch(this.lastX, this.lastY);
                    }

                    KeyData keyData = this.popupController.getLastKeyData();
                    if (keyData != null) {
                        this.actionType = this.getActionType();
                        this.keyCode = keyData.keyCode;
                        this.delegate.fireKeyData(this, this.actionType, keyData, true);
                    }
                } else {
                    EventType eventType = this.getActionType();
                    if (i == pointerIndex) {
                        eventType = this.resolveType(this.lastX, this.lastY, eventType);
                    }

                    ActionDef action = this.getViewAction(eventType);
                    // pressed is false only for a PRESS on the key first pressed; a switched key,
                    // a non-PRESS action or no action gives true.
                    boolean isPressType = action == null || action.event != EventType.PRESS
                            || this.isSwitchedKey();
                    // false selects actions that fire on release (see maybeFire).
                    this.maybeFire(action, false, isPressType);
                    // this.actionType is the last type fired, which may come from an earlier call:
                    // a PRESS starts the delegate's double-tap timer for the key and a DOUBLE_TAP
                    // cancels it.
                    if (this.actionType == EventType.PRESS) {
                        this.delegate.startDoubleTapTimer(this.keyView, this.keyCode);
                    } else if (this.actionType == EventType.DOUBLE_TAP) {
                        this.delegate.cancelCurrentDoubleTapTimer(this.keyView);
                    }

                    this.currentAction = ActionDef.EMPTY;
                }
            }
        }
    }

    /**
     * Maps the distance from the down point to an event type. No key gives null, and LONG_PRESS
     * stays LONG_PRESS. With slides on, the larger axis wins and must go beyond the key's slide
     * sensitivity, and ties go to the horizontal test. With sensitivity 20: dx 5, dy -30 gives
     * SLIDE_UP; dx 25, dy 10 gives SLIDE_RIGHT; dx 10, dy 10 stays a tap. A tap keeps DOUBLE_TAP
     * if that is current and becomes PRESS otherwise.
     */
    private EventType resolveType(float x, float y, EventType currentType) {
        EventType resolvedType = null;
        if (!this.hasKeyDef()) {
            resolvedType = null;
        } else if (currentType == EventType.LONG_PRESS) {
            resolvedType = currentType;
        } else if (this.downX != Float.NEGATIVE_INFINITY && this.downY != Float.NEGATIVE_INFINITY) {
            boolean isSliding = false;
            if (!slideDisabled) {
                float dx = x - this.downX;
                float dy = y - this.downY;
                int sensitivity = delegate.getSlideSensitivity(keyView);
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (dy > (float) sensitivity) {
                        resolvedType = EventType.SLIDE_DOWN;
                        isSliding = true;
                    } else if (dy < (float) (-sensitivity)) {
                        resolvedType = EventType.SLIDE_UP;
                        isSliding = true;
                    }
                } else if (dx > (float) sensitivity) {
                    resolvedType = EventType.SLIDE_RIGHT;
                    isSliding = true;
                } else if (dx < (float) (-sensitivity)) {
                    resolvedType = EventType.SLIDE_LEFT;
                    isSliding = true;
                }
            }

            if (!isSliding) {
                resolvedType = currentType == EventType.DOUBLE_TAP
                        ? EventType.DOUBLE_TAP : EventType.PRESS;
            }
        } else {
            resolvedType = currentType == EventType.DOUBLE_TAP
                    ? EventType.DOUBLE_TAP : EventType.PRESS;
        }

        return resolvedType;
    }

    /**
     * Fires the held key's UP action, if any, with pressed true; it reads the key through
     * getKeyDef, so callers run it before clearState.
     */
    private void fireUp() {
        ActionDef action = this.getActionForType(EventType.UP);
        if (action != null) {
            KeyData keyData = action.getKeyData();
            this.delegate.fireKeyData(this, EventType.UP, keyData, true);
        }
    }

    /**
     * The key is dropped only when the pointer is strictly farther past its edge than the
     * delegate's threshold, e.g. 41 px against a threshold of 40.
     */
    private void checkSlideCancel(float deltaPixels) {
        if (deltaPixels > this.delegate.getDistanceThresholdForCancelingActionOnKey()) {
            this.cancelSlide();
        }

    }

    /**
     * With no key held, any candidate is taken at once. Otherwise the pointer must reach the
     * candidate's middle coming from the side it slid toward, and with direction 0 nothing
     * switches. Example for direction 1: candidate at x 100 with width 61, integer halving gives
     * 30, so x ≤ 130 switches.
     */
    private void checkEdgeCrossing(float x, float y) {
        if (this.touchedKeyView != null) {
            if (this.keyView == null) {
                this.switchToTouched(x, y);
            } else {
                switch (this.slideDirection) {
                    case 1: // left
                        if (x <= this.viewLocation[0] + this.touchedKeyView.getWidth() / 2) {
                            this.switchToTouched(x, y);
                        }
                        break;
                    case 2: // up
                        if (y <= this.viewLocation[1] + this.touchedKeyView.getHeight() / 2) {
                            this.switchToTouched(x, y);
                        }
                        break;
                    case 3: // right
                        if (x >= this.viewLocation[0] + this.touchedKeyView.getWidth() / 2) {
                            this.switchToTouched(x, y);
                        }
                        break;
                    case 4: // down
                        if (y >= this.viewLocation[1] + this.touchedKeyView.getHeight() / 2) {
                            this.switchToTouched(x, y);
                        }
                }
            }

        }
    }

    /**
     * Moves tracking to newKey at (x, y) for the same pointer. UP fires on the old key before
     * clearState wipes it, and pointerId is saved because clearState sets it to -1. A null or
     * untouchable key leaves no key held and closes popups. switchedKey is set whenever a held key
     * changes, including to none, and the new key's DOWN action fires if it has one.
     */
    private void switchKey(SoftKeyView newKey, int[] location, float x, float y) {
        int tmpId = this.pointerId;
        SoftKeyView oldKey = this.keyView;
        this.fireUp();
        this.clearState();
        if (newKey != null && this.delegate.isTouchable(newKey)) {
            this.keyView = newKey;
            this.keyView.setListener(this);
            this.keyView.setPressed(true);
            this.keyViewHelper.sendFocusEvent(this.keyView);
            this.keyOrigin[0] = location[0];
            this.keyOrigin[1] = location[1];
        } else {
            this.cancelPopup();
        }

        this.pointerId = tmpId;
        this.downX = x;
        this.downY = y;
        this.lastX = x;
        this.lastY = y;
        if (oldKey != null && oldKey != this.keyView) {
            this.switchedKey = true;
        }

        ActionDef action = this.getActionForType(EventType.DOWN);
        if (action != null) {
            KeyData keyData = action.getKeyData();
            this.delegate.fireKeyData(this, EventType.DOWN, keyData, true);
        }

    }

    private void switchToTouched(float x, float y) {
        this.switchKey(this.touchedKeyView, this.viewLocation, x, y);
    }

    /**
     * Drops the held key and puts the pointer back at its down point, so later distances are
     * measured from there.
     */
    private void cancelSlide() {
        this.switchKey(null, null, this.downX, this.downY);
    }

    /**
     * A pending release is cancelled first. If shouldFireOnTouch is false, a popup already showing
     * is only set to close in 100 ms. Otherwise, once the keyboard view has a window token, the
     * controller is built on first use, the overlay and accessibility full-screen view are shown
     * for LONG_PRESS and hidden otherwise, and the popup opens at the last pointer point.
     */
    void showPopup() {
        this.cancelReleaseTask();
        if (!this.shouldFireOnTouch()) {
            if (this.isPopupShowing()) {
                this.scheduleReleaseTask();
            }

        } else {
            SoftKeyboardView softKeyboardView = this.delegate.getSoftKeyboardView();
            if (softKeyboardView != null) {
                if (softKeyboardView.getWindowToken() != null) {
                    if (this.popupController == null) {
                        this.popupController = new KeyPopupController(this.context,
                                this.delegate.getDefaultPopupLayout(),
                                this.delegate.getPopupViewManager());
                    }

                    if (this.currentAction.event == EventType.LONG_PRESS) {
                        this.delegate.showAccessibilityFullScreenPopupView();
                        softKeyboardView.showOverlay();
                    } else {
                        softKeyboardView.hideOverlay();
                        this.delegate.hideAccessibilityFullScreenPopupView();
                    }

                    // When coversSoftKey2 reports true, the key is drawn unpressed and an
                    // accessibility click is sent for it.
                    if (this.popupController.coversSoftKey2()) {
                        this.keyView.setPressed(false);
                        this.keyViewHelper.sendClickEvent(this.keyView);
                    }

                    this.popupController.showPopup(this.lastX, this.lastY, softKeyboardView,
                            this.keyView.getContentHost(), this.currentAction,
                            this.keyView.hasLongPressAction());
                }
            }
        }
    }

    /**
     * Both positions come from getLocationInWindow, so their difference is the view's top-left
     * relative to the keyboard view; e.g. keyboard at (0, 800) and key at (120, 950) give (120,
     * 150).
     */
    private void computeViewLocation(View view, int[] destination) {
        int[] boardLocation = new int[2];
        SoftKeyboardView softKeyboardView = delegate.getSoftKeyboardView();
        softKeyboardView.getLocationInWindow(boardLocation);
        view.getLocationInWindow(destination);
        destination[0] -= boardLocation[0];
        destination[1] -= boardLocation[1];
    }

    private void dismissKeyboardPopup() {
        SoftKeyboardView softKeyboardView = this.delegate.getSoftKeyboardView();
        if (softKeyboardView != null) {
            softKeyboardView.hideOverlay();
        }

    }

    /**
     * When the held key stops being shown, the pointer lets go of it through cancelSlide.
     */
    @Override
    public void onVisibilityChanged(SoftKeyView softKeyView) {
        if (this.keyView == softKeyView && !softKeyView.isShown()) {
            this.cancelSlide();
        }

    }

    @Override
    public void onSoftKeyDefChanged(SoftKeyView softKeyView) {
        if (this.keyView == softKeyView) {
            this.currentAction = softKeyView.getPrimaryAction(this.getActionType());
            boolean isRepeatable = this.isRepeatable(this.currentAction);
            if (this.repeatScheduled && !isRepeatable) {
                this.cancelRepeatTask();
            } else if (!this.repeatScheduled && isRepeatable) {
                this.scheduleRepeat();
            }

            boolean canLongPress = this.canLongPress(this.currentAction);
            if (this.longPressScheduled && !canLongPress) {
                this.cancelLongPressTask();
            } else if (!this.longPressScheduled && canLongPress) {
                this.scheduleLongPress();
            }

        }
    }

    boolean hasCurrentAction() {
        return currentAction != null && currentAction != ActionDef.EMPTY;
    }

    /**
     * A held key leaving the window is dropped the same way.
     */
    @Override
    public void onDetachedFromWindow(SoftKeyView softKeyView) {
        if (this.keyView == softKeyView) {
            this.cancelSlide();
        }

    }

    /**
     * Recomputes keyOrigin and viewLocation from the views' current positions; stored touch points
     * are left unchanged.
     */
    public void refresh() {
        this.updateLocations();
    }

    /**
     * The offset is raw minus local position, so a change means the view moved on screen and the
     * stored points are shifted to stay over the same screen spot. Example: offsetY going from 500
     * to 480 gives deltaY -20, so lastY and downY grow by 20. Unset points stay NEGATIVE_INFINITY,
     * because subtracting a finite delta leaves infinity unchanged.
     */
    private void updateOffsets(MotionEvent event) {
        float currentOffsetX = this.computeOffsetX(event);
        float currentOffsetY = this.computeOffsetY(event);
        if (currentOffsetX != this.offsetX || currentOffsetY != this.offsetY) {
            float deltaX = currentOffsetX - this.offsetX;
            float deltaY = currentOffsetY - this.offsetY;
            this.lastX -= deltaX;
            this.lastY -= deltaY;
            this.downX -= deltaX;
            this.downY -= deltaY;
            this.updateLocations();
            this.offsetX = currentOffsetX;
            this.offsetY = currentOffsetY;
        }

    }

    private void updateLocations() {
        if (this.keyView != null) {
            this.computeViewLocation(this.keyView, this.keyOrigin);
        }

        if (this.touchedKeyView != null) {
            this.computeViewLocation(this.touchedKeyView, this.viewLocation);
        }

    }

    /**
     * Both values use pointer index 0, so the offset is the same whichever pointer is tracked.
     */
    float computeOffsetX(MotionEvent event) {
        return event.getRawX() - event.getX();
    }

    float computeOffsetY(MotionEvent event) {
        return event.getRawY() - event.getY();
    }
}
