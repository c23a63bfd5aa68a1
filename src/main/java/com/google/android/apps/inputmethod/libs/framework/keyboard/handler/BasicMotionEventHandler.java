/*
 * Turns touch and, while an accessibility service is active, hover motion events into per-pointer
 * key trackers. It reports key actions, sound and haptics, double-tap timing and popups through
 * the delegate. `handle` maps hover actions to touch actions. `handleTouchEvent` then obtains,
 * moves and releases trackers in the pointer tracker manager, and `bundleActive` records whether a
 * gesture is under way. Trackers call back into this class for thresholds, touchability and key
 * firing. Slide thresholds, long-press delay and popup-on-press come from preferences and are
 * reloaded when those preferences or the orientation change. `initialize` must run first, since it
 * creates the manager and the preference objects that every other method uses.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.OrientationAwarePreferences;
import com.google.android.apps.inputmethod.libs.framework.core.OrientationAwarePreferences$OnOrientationAwarePreferenceChangeListener;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandler;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AccessibilityFullScreenPopupView;

import java.util.List;

import unnamed.AccessibilityStateMonitor;
import unnamed.EventType;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardStateUtil;
import unnamed.LayoutIds;
import unnamed.MotionEventResetHandler;
import unnamed.KeyPointerTracker;
import unnamed.PointerTrackerManager;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * IMotionEventHandler is responsible for motion events such as up / down
 * actions.
 */
public class BasicMotionEventHandler
    implements SharedPreferences.OnSharedPreferenceChangeListener,
    OrientationAwarePreferences$OnOrientationAwarePreferenceChangeListener, IMotionEventHandler,
    TouchActionBundleDelegate {

  private Context context;
  public IMotionEventHandlerDelegate delegate;
  private PreferenceStore preferenceStore;
  private OrientationAwarePreferences orientationPreferences;

  /**
   * Screen density, the base from which every pixel threshold here is scaled.
   */
  private int densityDpi;
  /**
   * Set by a down event and cleared on cancel or once no tracker is active; while it is false,
   * every event except a down is dropped.
   */
  private boolean bundleActive;
  /**
   * Example: at 320 dpi this is (int)(0.3 × 320) = 96 pixels.
   */
  private int distanceThreshold;
  private boolean popupOnPressEnabled;

  /**
   * Milliseconds delay until the key action is fired on long press.
   */
  private int longPressDelayMsec = 300;

  /**
   * Reads the slide-sensitivity preference key for the current orientation. It runs from
   * `initialize`, from both orientation callbacks and from preference changes.
   */
  private void updateSensitivity() {
    loadSensitivity(orientationPreferences.getOrientationAwareKeyById(context.getResources(),
        PreferenceKeys.SLIDE_SENSITIVITY));
  }

  @Override
  public void onOrientationChanged(int newOrientationIndex) {
    updateSensitivity();
  }

  @Override
  public void onOrientationAwarenessChanged(boolean newAwareness) {
    updateSensitivity();
  }

  // sensitivity of soft key slide action.
  private int sensitivityAbsolute;
  /**
   * Slide thresholds in pixels, one per sensitivity kind, picked per key by `getSlideSensitivity`.
   */
  private int sensitivityHigh;
  private int sensitivityDefault;
  private int sensitivityLess;
  private int sensitivityNoSlide;

  /**
   * Key and pointer index whose double-tap window is open; set by `startDoubleTapTimer` and
   * cleared by `cancelDoubleTapTimer`.
   */
  public SoftKeyView doubleTapKey;
  public int doubleTapIndex;

  private PointerTrackerManager touchBundleManager;

  // Message.what for the double-tap timeout.
  private static final int HANDLE_DOUBLE_TAP = 1;
  /**
   * Holds the delayed double-tap message. This handler is attached to it in `initialize` and
   * detached in `close`.
   */
  private final MotionEventResetHandler mDelayedHandling = new MotionEventResetHandler();

  private AccessibilityFullScreenPopupView accessibilityPopupView;
  private AccessibilityStateMonitor accessibilityState;

  public SoftKeyboardView softKeyboardView;

  @Override
  public void initialize(Context contextIn, IMotionEventHandlerDelegate delegateIn) {
    context = contextIn;
    delegate = delegateIn;
    mDelayedHandling.setHandler(this);
    preferenceStore = PreferenceStore.getInstance(context);
    orientationPreferences = OrientationAwarePreferences.getInstance(context);
    orientationPreferences.addListener(this);

    densityDpi = context.getResources().getDisplayMetrics().densityDpi;

    distanceThreshold = (int) (0.3F * densityDpi);
    // The manager receives this class as its delegate, which is how trackers reach the callbacks
    // below.
    touchBundleManager = new PointerTrackerManager(context, this);

    accessibilityState = AccessibilityStateMonitor.getInstance(context);

    // This must come after `densityDpi` is set, because the thresholds are scaled by it.
    updateSensitivity();
    loadLongPressDelay();

    popupOnPressEnabled = preferenceStore.getBoolean(PreferenceKeys.POPUP_ON_KEYPRESS);

    preferenceStore.registerListener(this);
  }

  void loadSensitivity(String slideSensi) {
    // With a factor of 1.0 at 320 dpi: absolute 3, high 16, default 32 and less 64 pixels; a
    // factor of 0.5 halves these, e.g. default becomes 16.
    float sensiFactor = preferenceStore.getFloatFromString(slideSensi, 1.0f);
    sensitivityAbsolute = (int) (0.01F * densityDpi
        * sensiFactor);
    sensitivityHigh = (int) (0.05F * densityDpi
        * sensiFactor);
    sensitivityDefault = (int) (0.1F * densityDpi
        * sensiFactor);
    sensitivityLess = (int) (0.2F * densityDpi
        * sensiFactor);
    // The no-slide threshold ignores the factor: 640 pixels at 320 dpi.
    sensitivityNoSlide = (int) (2.0F * densityDpi);
  }

  private void loadLongPressDelay() {
    // Falls back to 300 ms, the same as the field's initial value.
    longPressDelayMsec = preferenceStore.getIntFromString(PreferenceKeys.LONG_PRESS_DELAY, 300);
  }

  @Override
  public void setSoftKeyboardView(SoftKeyboardView softKeyboardViewIn) {
    // Nothing happens when the same view is set again, so trackers in progress survive.
    if (softKeyboardView != softKeyboardViewIn) {
      softKeyboardView = softKeyboardViewIn;
      if (accessibilityPopupView != null) {
        accessibilityPopupView.setSoftKeyboardView(softKeyboardView);
      }
      // Trackers and the double-tap timer belong to the previous view, so they are cleared.
      reset();
    }
  }

  @Override
  public void onSoftKeyboardViewAttachedToWindow() {
    // Do nothing.
  }

  @Override
  public void onSoftKeyboardViewDetachedFromWindow() {
    // Do nothing.
  }

  @Override
  public void onSoftKeyboardViewLayout(
      boolean changed, int l, int t, int r, int b) {
    // Layout changes can move keys, so every tracker is refreshed before the popup's transform is
    // updated.
    touchBundleManager.refreshAll();
    if (accessibilityPopupView != null) {
      accessibilityPopupView.updateTransform();
    }
  }

  @Override
  public void handle(MotionEvent me) {
    boolean hoverEventWasHandled = false;
    if (accessibilityState.isServiceActive()) {
      // While an accessibility service is active, hover events from real
      // devices are handled as the matching touch events.
      int deviceId = me.getDeviceId();
      // Hover events are converted only when their device id is nonzero; all other events take the
      // touch path.
      if (deviceId != 0) {
        int actionMasked = me.getActionMasked();
        int originalAction = me.getAction();
        switch (actionMasked) {
          case MotionEvent.ACTION_HOVER_ENTER:
            // Only the action bits are replaced, which keeps the pointer-index bits. The original
            // action is restored afterward so the caller's event is unchanged.
            me.setAction((originalAction & ~MotionEvent.ACTION_MASK) | MotionEvent.ACTION_DOWN);
            handleTouchEvent(me);
            me.setAction(originalAction);
            hoverEventWasHandled = true;
            break;
          case MotionEvent.ACTION_HOVER_EXIT:
            me.setAction((originalAction & ~MotionEvent.ACTION_MASK) | MotionEvent.ACTION_UP);
            handleTouchEvent(me);
            me.setAction(originalAction);
            hoverEventWasHandled = true;
            break;
          case MotionEvent.ACTION_HOVER_MOVE:
            me.setAction((originalAction & ~MotionEvent.ACTION_MASK) | MotionEvent.ACTION_MOVE);
            handleTouchEvent(me);
            me.setAction(originalAction);
            hoverEventWasHandled = true;
            break;
          // Any other hover action is left unconverted and falls through to `handleTouchEvent`.
          default:
            break;
        }
      }
    }
    if (!hoverEventWasHandled) {
      handleTouchEvent(me);
    }
  }

  private void handleTouchEvent(MotionEvent me) {
    int action = me.getActionMasked();

    if (!bundleActive && action != MotionEvent.ACTION_DOWN
        && action != MotionEvent.ACTION_POINTER_DOWN) {
      // If event arrived before action down, do nothing and ignore the event.
      return;
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN: {
        if (action == MotionEvent.ACTION_DOWN) {
          // A new gesture starts: release any trackers left from before.
          touchBundleManager.releaseAll();
        }
        // A pointer-down on top of an existing gesture adds a tracker without releasing the
        // others.
        bundleActive = true;
        final int index = me.getActionIndex();
        touchBundleManager.obtainTracker(me, index).onPress(me, index);
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP: {
        final int index = me.getActionIndex();
        final int pointerId = me.getPointerId(index);
        KeyPointerTracker found = touchBundleManager.findByPointerId(pointerId);
        if (found != null) {
          // When `trackPointer` returns false, the tracker is released without `onPointerUp`, so
          // it fires no up action.
          if (found.trackPointer(me, index)) {
            KeyPointerTracker[] toBeReleased;
            List activeTrackers = touchBundleManager.getActiveTrackers();
            int activeCount = activeTrackers.size();
            // A lone active tracker is simply finished and released.
            if (activeCount == 1) {
              releaseTouchBundle(found, me, index);
            } else {
              toBeReleased = (KeyPointerTracker[]) activeTrackers.toArray(
                  new KeyPointerTracker[activeCount]);
              // The snapshot is walked in active-list order. Trackers ahead of `found` that have
              // no up action are released with it, and trackers after `found` stay active.
              for (KeyPointerTracker bundledTracker : toBeReleased) {
                // release all the bundles before and including the found tracker.
                if (bundledTracker == found || bundledTracker.hasNoUpAction()) {
                  releaseTouchBundle(bundledTracker, me, index);
                  if (bundledTracker == found) {
                    break;
                  }
                }
              } // for
            }
          } else {
            found.release();
          }
        }
        // A final ACTION_UP ends the gesture, so every tracker is released whatever happened
        // above.
        if (action == MotionEvent.ACTION_UP) {
          touchBundleManager.releaseAll();
        }
        // A pointer-up that leaves other pointers down keeps the gesture active.
        if (!touchBundleManager.hasActiveTrackers()) {
          bundleActive = false;
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        for (KeyPointerTracker tracker
            : (List<KeyPointerTracker>) touchBundleManager.getActiveTrackers()) {
          // Every active tracker sees each move event, not just the pointer that moved.
          tracker.onMove(me);
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        // A cancel drops all trackers through `releaseAll`, without the pointer-up step used for a
        // normal lift.
        bundleActive = false;
        touchBundleManager.releaseAll();
        break;
      }
      default:
        // Do nothing.
    }
  }

  /**
   * Finishes the pointer of the tracker and releases the tracker.
   */
  private void releaseTouchBundle(
      KeyPointerTracker tracker, MotionEvent me, int actionIndex) {
    // `onPointerUp` runs before `release`, so the tracker can act on the lift before it is freed.
    tracker.onPointerUp(me, actionIndex);
    tracker.release();
  }

  @Override
  public void reset() {
    // Abort any active action.
    bundleActive = false;
    // `clearAll` is used here, unlike the `releaseAll` used during gestures.
    touchBundleManager.clearAll();

    cancelDoubleTapTimer();
  }

  private void cancelDoubleTapTimer() {
    // Removing the pending message and clearing the key together keeps `isInDoubleTapTimeout`
    // false afterward.
    mDelayedHandling.removeMessages(HANDLE_DOUBLE_TAP);
    doubleTapKey = null;
    doubleTapIndex = 0;
  }

  // Release all resources allocated.
  @Override
  public void close() {
    // Reset comes before the handler is detached, so the pending double-tap message is removed
    // while the handler is still attached.
    reset();
    accessibilityPopupView = null;
    mDelayedHandling.setHandler(null);
    preferenceStore.unregisterListener(this);
  }

  @Override
  public boolean preHandleAsTargetHandler(MotionEvent me) {
    // Always reports the event as handled.
    handle(me);
    return true;
  }

  @Override
  public void activate() {
    // The long-press delay is reloaded on every activation; the slide sensitivities are not.
    loadLongPressDelay();
  }

  @Override
  public void deactivate() {
    // Do nothing.
  }

  @Override
  public void onKeyboardViewStateChanged(long newState, long changedMask) {
    // Do nothing.
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    // Only the first matching branch runs for a given key.
    if (orientationPreferences.matchesOrientationAwareKeyById(
        context.getResources(), key, PreferenceKeys.SLIDE_SENSITIVITY)) {
      updateSensitivity();
    } else if (preferenceStore.matchesResource(key, PreferenceKeys.LONG_PRESS_DELAY)) {
      loadLongPressDelay();
    } else if (preferenceStore.matchesResource(key, PreferenceKeys.POPUP_ON_KEYPRESS)) {
      popupOnPressEnabled = preferenceStore.getBoolean(key);
    }
  }

  @Override
  public SoftKeyboardView getSoftKeyboardView() {
    return softKeyboardView;
  }

  @Override
  public int getDefaultPopupLayout() {
    // Returns the orientation field of the delegate's keyboard definition.
    return delegate.getKeyboardDef().orientation;
  }

  @Override
  public int getLongPressDelayMsec() {
    if (accessibilityState.isServiceActive()) {
      // While an accessibility service is active, a fixed 3000 ms replaces the preference.
      return 3000;
    }
    return longPressDelayMsec;
  }

  @Override
  public int getSlideSensitivity(SoftKeyView pctOfKeyDown) {
    final int sensitivity;
    final SoftKeyDef softKeyDef = pctOfKeyDown.getSoftKeyDef();
    // Example at 320 dpi with factor 1.0: LESS gives 64, HIGH 16, ABSOLUTE 3, NO_SLIDE 640 and any
    // other type 32.
    switch (softKeyDef.keyType) {
      case LESS:
        sensitivity = sensitivityLess;
        break;
      case HIGH:
        sensitivity = sensitivityHigh;
        break;
      case ABSOLUTE:
        sensitivity = sensitivityAbsolute;
        break;
      case NO_SLIDE:
        sensitivity = sensitivityNoSlide;
        break;
      default:
        sensitivity = sensitivityDefault;
        break;
    }
    return sensitivity;
  }

  @Override
  public int getDistanceThresholdForCancelingActionOnKey() {
    return distanceThreshold;
  }

  @Override
  public boolean shouldShowPopupOnKeyPress() {
    // Press popups are suppressed while an accessibility service is active, whatever the
    // preference says.
    return popupOnPressEnabled && !accessibilityState.isServiceActive();
  }

  @Override
  public boolean isTouchable(SoftKeyView pctOfKeyDown) {
    SoftKeyDef softKeyDef = pctOfKeyDown.getSoftKeyDef();
    if (softKeyDef != null) {
      final KeyPointerTracker tracker = touchBundleManager.findActiveTracker();
      // A key is touchable when no tracker is active, or when it is sticky and the active tracker
      // is a no-op; a key without a definition is never touchable.
      if (tracker == null || (softKeyDef.sticky && tracker.isNoOp())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isOccupied(SoftKeyView softKey) {
    // A key counts as occupied while some tracker is using its view.
    return touchBundleManager.isViewInUse(softKey);
  }

  @Override
  public void playMediaEffect(KeyData key) {
    delegate.playSoundEffect(key);

    // Performing device vibration for touched key feedback.
    delegate.performHapticFeedback();
  }


  @Override
  public void fireKeyData(
      KeyPointerTracker pctOfKeyDown, EventType action, KeyData keyData,
      boolean sticky) {
    if (keyData != null) {
      // Null key data fires nothing. Otherwise this handler claims the gesture before the event is
      // sent.
      delegate.declareTargetHandler();
      // The event carries the tracker's last touch position and the modifier flags of the
      // delegate's keyboard.
      delegate.fireEvent(KeyEventBuilder.obtain()
          .setAction(action)
          .setSingleKeyData(keyData)
          .setTouchPosition(pctOfKeyDown.getLastX(), pctOfKeyDown.getLastY())
          .setMetaKeyMask(getKeyboardId()));
    }
  }

  int getKeyboardId() {
    return KeyboardStateUtil.getModifierFlags(delegate.getKeyboard());
  }

  @Override
  public void startDoubleTapTimer(SoftKeyView key, int index) {
    // Stop previous timer.
    cancelDoubleTapTimer();
    // A null key only cancels the previous timer, leaving no window open.
    if (key != null) {
      // Start new double-tap timer.
      mDelayedHandling.sendMessageDelayed(
          mDelayedHandling.obtainMessage(HANDLE_DOUBLE_TAP),
          ViewConfiguration.getDoubleTapTimeout());
      doubleTapKey = key;
      doubleTapIndex = index;
    }
  }

  @Override
  public boolean isInDoubleTapTimeout(SoftKeyView pctOfKeyDown, int actionIndex) {
    // Both the key and the pointer index must match; a null key never matches.
    return (pctOfKeyDown != null && doubleTapKey == pctOfKeyDown
        && doubleTapIndex == actionIndex);
  }

  @Override
  public void cancelOtherDoubleTapTimer(SoftKeyView pctOfKeyDown) {
    // A tap on a different key closes the other key's window.
    if (doubleTapKey != null && pctOfKeyDown != doubleTapKey) {
      // Cancel double-tap timer for other key.
      cancelDoubleTapTimer();
    }
  }

  @Override
  public void cancelCurrentDoubleTapTimer(SoftKeyView pctOfKeyDown) {
    // Closes the window only when it belongs to this same key.
    if (doubleTapKey != null && pctOfKeyDown == doubleTapKey) {
      // Cancel current doubletap timer.
      cancelDoubleTapTimer();
    }
  }

  @Override
  public void startLongPressAction() {
    delegate.declareTargetHandler();
  }

  @Override
  public void willRelease(KeyPointerTracker tracker) {
    // Deactivating first and freeing later lets a tracker finish its release between these two
    // callbacks.
    touchBundleManager.deactivate(tracker);
  }

  @Override
  public void hasReleased(KeyPointerTracker tracker) {
    touchBundleManager.releaseTracker(tracker);
  }

  @Override
  public void releaseAllActiveBundles() {
    touchBundleManager.releaseAll();
  }

  @Override
  public IPopupViewManager getPopupViewManager() {
    return delegate.getPopupViewManager();
  }

  @Override
  public void showAccessibilityFullScreenPopupView() {
    // Only while an accessibility service is active; the popup is inflated once and reused, and
    // shown over the current keyboard view.
    if (accessibilityState.isServiceActive()) {
      if (accessibilityPopupView == null) {
        // Inflate accessibilityPopupView defined at xml and set it to member.
        accessibilityPopupView = (AccessibilityFullScreenPopupView) View.inflate(context,
            LayoutIds.ACCESSIBILITY_FULL_SCREEN_POPUP, null);
        accessibilityPopupView.setSoftKeyboardView(getSoftKeyboardView());
      }
      getPopupViewManager().showPopupView(accessibilityPopupView, getSoftKeyboardView(), 0, 0, 0,
          null);
    }
  }

  @Override
  public void hideAccessibilityFullScreenPopupView() {
    // Dismisses only a popup that was inflated, and only while the service is still active.
    if (accessibilityState.isServiceActive() && accessibilityPopupView != null) {
      getPopupViewManager().dismissPopupView(accessibilityPopupView, null, false);
    }
  }
}
