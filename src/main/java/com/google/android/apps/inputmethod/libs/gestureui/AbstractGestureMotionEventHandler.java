package com.google.android.apps.inputmethod.libs.gestureui;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IEventConsumer;
import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.AbstractMotionEventHandler;
import com.google.inputmethod.keyboard.decoder.nano.Touch$TouchData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import unnamed.PreferenceStore;
import unnamed.KeyboardLayoutInfo;
import unnamed.ViewUtils;
import unnamed.TrailPoint;
import unnamed.KeyInputRequest;
import unnamed.ModifierUtils;
import unnamed.DisplayMode;

/**
 * Collects touch points into a gesture and fires DECODE events once it starts; recent failures and
 * recent gestures tune the start thresholds.
 */
public abstract class AbstractGestureMotionEventHandler
    extends AbstractMotionEventHandler
    implements IEventConsumer, GestureOverlayView.Delegate {

  /**
   * Time window, in milliseconds, used to judge recent touches and to interpolate the gesture
   * thresholds.
   */
  private static final int DRAG_SPEED = 650;
  /**
   * Finished-gesture times older than this are dropped before checking for suppression.
   */
  private static final int MIN_SUPPRESS_DELAY = 30 * 1000;  // 30sec
  /**
   * Two gestures finished within MIN_SUPPRESS_DELAY make shouldStartGesture use only the base
   * thresholds.
   */
  private static final int MAX_FAILED_SUPPRESS_SIZE = 2;
  /**
   * recentGestureResults keeps at most this many (three) results.
   */
  private static final int MAX_FAILED_SUPPRESS_DOWN = MAX_FAILED_SUPPRESS_SIZE + 1;
  /**
   * A keyboard 1000 px wide gives a 100 px step, stored squared as minDragDistance 10000.
   */
  private static final float GESTURE_DELAY_FACTOR = 0.1f;

  public KeyboardLayoutInfo layoutInfo;

  /**
   * Set from the first point of each gesture; point times are stored as int offsets from it.
   */
  private long baseTime = 0;

  public final SparseArray<KeyInputRequest> initialTouches = new SparseArray<KeyInputRequest>();
  public final SparseArray<KeyInputRequest> lastTouchByPointer;
  public final SparseArray<Float> pointerLengths;
  public final SparseArray<View> pointerViews;
  public final SparseArray<Rect> pointerRects;

  /**
   * Squared minimum distance between two added points while additions are suppressed.
   */
  private int minDragDistance;

  /**
   * Minimum length to trigger the gesture handler.
   */
  private int minLength;

  /**
   * Maximum offset for extending the minimum gesture length.
   */
  private int maxOffset;

  public int getKeyboardWidth() {
    return layoutInfo.width;
  }

  public int getKeyboardHeight() {
    return layoutInfo.height;
  }

  private int suppressDelay;

  /**
   * Touch points collected for the current gesture, sent as {@link Touch$TouchData}.
   */
  private List<KeyInputRequest> touchPoints = new ArrayList<>();

  /**
   * Is the user currently drawing a line on the keyboard, which will trigger this gesture?
   */
  private boolean gestureActive;

  /**
   * Whether the last down event did not hit any key.
   */
  private boolean missedKey;

  /**
   * Whether a pointer has moved faster than {@link #velocityThreshold}.
   */
  private boolean movedFarEnough;

  private boolean gestureRecognized;

  /**
   * The pointer ID to consider when deciding when to start the gesture.
   */
  private int trackedPointerId;

  /**
   * The initial speed-pixels-per-millisecond required to start the gesture.
   */
  private float velocityThreshold;

  /**
   * The value of {@link MotionEvent#getEventTime()} at the point where
   * {@link #movedFarEnough} was set, offset by {@link #baseTime}.
   */
  private int gestureStartOffset;

  /**
   * The X position of the pointer (at {@link #trackedPointerId}) when
   * {@link #movedFarEnough} was set.
   */
  private float startX;

  /**
   * The Y position of the pointer (at {@link #trackedPointerId}) when
   * {@link #movedFarEnough} was set.
   */
  private float startY;

  /**
   * Whether the overlay gesture trail was enabled by the user.
   */
  private boolean gestureTrailEnabled;

  /**
   * Collects the trail points drawn by the gesture overlay.
   */
  private TrailManager trailManager;

  private SoftKeyboardView keyboardView;
  private GestureOverlayView gestureOverlay;
  private ViewGroup container;
  private Context context;
  private IPopupViewManager popupViewManager;
  public IMotionEventHandlerDelegate delegate;

  private long suppressUntilTime;
  private boolean handlingEnabled;
  private boolean activated;
  private int activePointerCount;
  private boolean lastKeyWasDecode;
  private int recentFailCount;

  private float speedFactor;
  private float lengthFactor;
  private float offsetFactor;

  private Queue<Boolean> recentGestureResults = new ArrayDeque<Boolean>(3);
  private Queue<Long> recentGestureTimes = new ArrayDeque<Long>(MAX_FAILED_SUPPRESS_SIZE);

  /**
   * Returns whether gestures may be handled. Subclasses may override this to restrict it.
   */
  public boolean canHandleGesture() {
    return true;
  }

  static private double distance(float x1, float y1, float x2, float y2) {
    return Math.hypot(x1 - x2, y1 - y2);
  }

  public AbstractGestureMotionEventHandler() {
    // Defaults: 100 ms suppressDelay, 1.5 widths per second, 0.5 width minimum length, 1.5 width
    // per recent failure.
    this(100, 1.5f, 0.5f, 1.5f);
  }

  /**
   * Determines whether gesture should start based on (a) minimum length of a certain path in
   * the gesture, (b) speed of the gesture, and (c) failed attempts of triggering this gesture in the
   * recent past.
   */
  public boolean shouldStartGesture() {
    boolean result = false;
    if (!gestureActive && movedFarEnough
        && touchPoints != null && touchPoints.size() >= 2) {
      KeyInputRequest lastInitialTouch = lastTouchByPointer.get(trackedPointerId);
      // Milliseconds from the moment movedFarEnough was set to the tracked pointer's latest point,
      // both relative to baseTime.
      final int gestureLength = lastInitialTouch.time - gestureStartOffset;
      if (gestureLength >= 0) {
        // Straight-line distance from the start point to the latest point, not the path length.
        final double averageDrift = distance(lastInitialTouch.x, lastInitialTouch.y, startX, startY);
        boolean inSuppress = false;
        if (!recentGestureTimes.isEmpty()) {
          // Clear the recent gesture time record.
          long oldTime = SystemClock.uptimeMillis() - MIN_SUPPRESS_DELAY;
          while (!recentGestureTimes.isEmpty() && recentGestureTimes.peek() < oldTime) {
            // It's too old.
            recentGestureTimes.poll();
          }
          if (recentGestureTimes.size() == MAX_FAILED_SUPPRESS_SIZE) {
            inSuppress = true;
          }
        }
        // Width 1000 gives minLength 500 and maxOffset 1500; with two failures and gestureLength
        // 325, maxDrift = 3000 - 325 * 2500 / 650 = 1750, falling to minLength at DRAG_SPEED.
        final int maxDrift;
        if (recentFailCount == 0 || gestureLength >= DRAG_SPEED || inSuppress) {
          // No recent failures, a long enough gesture or suppression mode:
          // just require minimum gesture length.
          maxDrift = minLength;
        } else {
          // Interpolate expected gesture length based on history of recent failed gestures,
          // where it is required that gesture velocity is truly high in order for the gesture to
          // be triggered.
          maxDrift =
              recentFailCount * maxOffset - (gestureLength * (recentFailCount * maxOffset - minLength)) / DRAG_SPEED;
        }
        // With one failure and gestureLength 325, minTimePerDrift = 100 - 325 * 80 / 650 = 60 ms.
        final int minTimePerDrift;
        if (recentFailCount == 0 || gestureLength >= DRAG_SPEED || inSuppress) {
          // See handling for maxDrift.
          minTimePerDrift = 20;
        } else {
          // Interpolated based on the number of failed attempts in the recent past.
          minTimePerDrift =
              recentFailCount * 100 - (gestureLength * (recentFailCount * 100 - 20)) / DRAG_SPEED;
        }
        // The gesture starts only if both the time and the distance thresholds are met.
        result = gestureLength >= minTimePerDrift && averageDrift >= maxDrift;
      }
    }
    return result;
  }

  /**
   * Initializes a new instance of {@link AbstractGestureMotionEventHandler} class.
   *
   * @param suppressDelay Time in milliseconds after a gesture update during which close points
   *          are not added.
   * @param speedFactor Minimal swipe speed, relative to {@link #getKeyboardWidth()} per second,
   *          for starting a gesture.
   * @param lengthFactor Minimal swipe length, relative to {@link #getKeyboardWidth()}, for
   *          starting a gesture.
   * @param offsetFactor Maximum swipe length, relative to {@link #getKeyboardWidth()}, required
   *          per recent failed attempt.
   */
  public AbstractGestureMotionEventHandler(
      int suppressDelay, float speedFactor, float lengthFactor, float offsetFactor) {
    lastTouchByPointer = new SparseArray<KeyInputRequest>();
    pointerLengths = new SparseArray<Float>();
    pointerViews = new SparseArray<View>();
    pointerRects = new SparseArray<Rect>();

    handlingEnabled = true;
    trailManager = new TrailManager();

    this.suppressDelay = suppressDelay;
    this.speedFactor = speedFactor;
    this.lengthFactor = lengthFactor;
    this.offsetFactor = offsetFactor;
  }

  @Override
  public void initialize(Context context, IMotionEventHandlerDelegate delegate) {
    this.delegate = delegate;
    popupViewManager = this.delegate.getPopupViewManager();
    this.context = context;
  }

  @Override
  public void setSoftKeyboardView(SoftKeyboardView keyboardView) {
    // A different view drops all gesture state and the overlay before switching.
    if (keyboardView != this.keyboardView) {
      close();
      this.keyboardView = keyboardView;
      container = findKeyboardContainer(this.keyboardView);
      // When the delegate is inactive, metrics are computed later in handle() because layoutInfo
      // is null.
      if (delegate.isActive()) {
        updateMetrics();
      }
    }
  }

  @Override
  public void onSoftKeyboardViewDetachedFromWindow() {
    dismissOverlay();
  }

  @Override
  public void onSoftKeyboardViewLayout(
      boolean changed, int left, int top, int right, int bottom) {
    if (changed && delegate.isActive()) {
      updateMetrics();
      int keyboardHeight = keyboardView.getHeight();
      int keyboardWidth = keyboardView.getWidth();
      // The overlay is resized only while a gesture is being drawn and the view has a nonzero
      // size.
      if (gestureTrailEnabled
          && keyboardWidth != 0 && keyboardHeight != 0 && gestureActive) {
        showTrailOverlay();
      }
    }
  }

  @Override
  public void onTrailDisappear() {
    dismissOverlay();
  }

  private final void showTrailOverlay() {
    if (gestureOverlay == null) {
      // Created once and reused until close() drops it.
      gestureOverlay =
          (GestureOverlayView) popupViewManager.inflatePopupView(2130968640);
      gestureOverlay.trailManager = trailManager;
      gestureOverlay.setEnabled(false);
      gestureOverlay.delegate = this;
    }
    // The popup is shown only while the keyboard view is attached to a window.
    if (keyboardView.getWindowToken() != null) {
      gestureOverlay.setVisibility(View.VISIBLE);
      int keyboardHeight = delegate.getKeyboardArea().getHeight();
      int keyboardWidth = keyboardView.getWidth();
      gestureOverlay.setLayoutParams(new FrameLayout.LayoutParams(keyboardWidth, keyboardHeight));
      popupViewManager.showPopupView(gestureOverlay, keyboardView,
          290, 0, -getOverlayOffsetY(), null);
    }
  }

  private final int getOverlayOffsetY() {
    int[] positionInView = new int[2];
    int[] positionInWindow = new int[2];
    keyboardView.getLocationInWindow(positionInView);
    delegate.getKeyboardArea().getLocationInWindow(positionInWindow);
    // Vertical distance between the keyboard view and the keyboard area; trail points are shifted
    // by it, and the popup is placed at its negation.
    return positionInView[1] - positionInWindow[1];
  }

  private final void dismissOverlay() {
    popupViewManager.dismissPopupView(gestureOverlay, null, true);
  }

  /**
   * Collects the touch points of the event and fires gesture updates once a gesture has started.
   */
  @Override
  public void handle(MotionEvent event) {
    if (!handlingEnabled || !canHandleGesture()) {
      return;
    }
    if (container == null || container.getVisibility() != View.VISIBLE) {
      return;
    }
    if (layoutInfo == null) {
      if (keyboardView == null) {
        return;
      }
      updateMetrics();
    }
    int updatedPointerId;
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      // Add the last gesture success/failure to a queue.
      if (lastKeyWasDecode) {
        if (recentGestureResults.size() == MAX_FAILED_SUPPRESS_DOWN) {
          recentGestureResults.poll();
        }
        recentGestureResults.add(gestureRecognized);
      }
      gestureRecognized = false;
      // Count the number of consecutive recent failures.
      int failCount = 0;
      // Failures count only when this touch comes within DRAG_SPEED ms of the last finger up; the
      // loop yields the trailing run of failures, e.g. fail, success, fail gives 1.
      boolean isTypingQuickly =
          event.getEventTime() - delegate.getLatestFingerUpTime() < DRAG_SPEED;
      if (isTypingQuickly && !recentGestureResults.isEmpty()) {
        for (Boolean success:recentGestureResults) {
          failCount = success ? 0 : failCount + 1;
        }
      }
      recentFailCount = failCount;
    }

    boolean forcePointerDown = action == MotionEvent.ACTION_DOWN
        || action == MotionEvent.ACTION_POINTER_DOWN
        || (action == MotionEvent.ACTION_MOVE && missedKey);
    if (forcePointerDown) {
      SoftKeyView key = findKeyAt(event);
      if (!gestureActive) {
        if (key != null) {
          // While no gesture is active, the first key hit decides whether handling stays enabled;
          // resetState turns it back on.
          handlingEnabled = isGestureKey(key);
          missedKey = false;
        } else {
          missedKey = true;
        }
      }
    } else if (action != MotionEvent.ACTION_CANCEL) {
      int pointerId = event.getPointerId(event.getActionIndex());
      // Other actions still cache the key for a pointer not seen before.
      if (pointerViews.get(pointerId) == null) {
        findKeyAt(event);
      }
    }

    if (handlingEnabled) {
      // Process current gesture.
      // First, add new points to the current group, and start a new one when necessary.
      final int oldActivePointerCount = activePointerCount;
      final long now = SystemClock.uptimeMillis();
      boolean allowAdditions = now > suppressUntilTime;
      action = event.getActionMasked();
      final int keyboardOffsetY = getOverlayOffsetY();
      for (int i = 0; i < event.getPointerCount(); i++) {
        updatedPointerId = event.getPointerId(i);
        if (pointerViews.get(updatedPointerId) == null) {
          // Pointers without a cached key view add no points.
          continue;
        }
        // Historical samples are fed before the current one so the velocity check sees them in
        // time order.
        for (int h = 0; h < event.getHistorySize(); h++) {
          onPointerMove(updatedPointerId, event.getHistoricalX(i, h),
              event.getHistoricalY(i, h), event.getHistoricalEventTime(h));
          trailManager.addPoint(updatedPointerId,
              event.getHistoricalX(i, h),
              event.getHistoricalY(i, h) + keyboardOffsetY,
              event.getHistoricalPressure(i, h),
              event.getHistoricalEventTime(h));
        }
        onPointerMove(updatedPointerId, event.getX(i), event.getY(i), event.getEventTime());
        trailManager.addPoint(updatedPointerId, event.getX(i),
            event.getY(i) + keyboardOffsetY, event.getPressure(i), event.getEventTime());
        float newX = event.getX(i);
        float newY = event.getY(i);
        long newTime = event.getEventTime();
        boolean updateGroup = false;
        int dragDistance = minDragDistance;
        KeyInputRequest initialTouch = null;
        KeyInputRequest n = new KeyInputRequest();
        boolean pointActionChosen = true;
        // Point types: DOWN 0, UP 1, MOVE 2, POINTER_DOWN 4, POINTER_UP 5; any other action adds
        // no point.
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            n.type = 0;
            break;
          case MotionEvent.ACTION_UP:
            n.type = 1;
            break;
          case MotionEvent.ACTION_MOVE:
            n.type = 2;
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            n.type = 4;
            break;
          case MotionEvent.ACTION_POINTER_UP:
            n.type = 5;
            break;
          default:
            pointActionChosen = false;
        }

        if (!pointActionChosen) {
          continue;
        }

        if (touchPoints.isEmpty()) {
          // baseTime should see the value of the first MotionEvent added
          // here. Before that,
          // it can contain an arbitrary number.
          baseTime = newTime;
        }

        n.pointerId = updatedPointerId;
        n.x = newX;
        n.y = newY;
        n.time = (int) (newTime - baseTime);

        KeyInputRequest previousTouch = lastTouchByPointer.get(updatedPointerId);
        initialTouch = previousTouch;
        // Updated even when the point is skipped below, so the next distance check measures from
        // the last received point, not the last added one.
        lastTouchByPointer.put(updatedPointerId, n);

        if (initialTouch == null) {
          // First touch in this pointer. Add and consume the event.
          touchPoints.add(n);
          initialTouches.put(updatedPointerId, n);
          accumulateLength(updatedPointerId, 0);
          updateGroup = true;
        } else if (dragDistance <= 0) {
          // No distance threshold: always add the point.
          touchPoints.add(n);
          updateGroup = true;
        } else {
          float dx = newX - initialTouch.x;
          float dy = newY - initialTouch.y;
          // Squared distance, compared with the squared minDragDistance; accumulateLength takes
          // its square root.
          float fingerDistance = dx * dx + dy * dy;

          // Skip this point if additions are suppressed and it is too close to the
          // previous point of this pointer.
          boolean skipMove = !allowAdditions && fingerDistance < dragDistance;
          if (!skipMove) {
            touchPoints.add(n);
            accumulateLength(updatedPointerId, fingerDistance);
            updateGroup = true;
          }
        }

        if (updateGroup) {
          // Counts added points, not pointers; it is compared with its old value to tell whether
          // this event added anything.
          ++activePointerCount;
        }
      }

      // Now, determine if a gesture is about to begin or should be updated.
      final boolean pointerWentDown = oldActivePointerCount < activePointerCount;
      // Only ACTION_UP counts; POINTER_UP does not end the gesture.
      final boolean pointerWentUp = action == MotionEvent.ACTION_UP;
      final boolean cancelled = action == MotionEvent.ACTION_CANCEL;

      if (pointerViews.size() > 0) {
        // There's at least one pointer.
        // A point must have been added or a pointer gone up for us to consider starting
        // or continuing a gesture.
        boolean pointerChanged = pointerWentDown || pointerWentUp;

        if (pointerChanged && !cancelled) {
          boolean canStartGesture = shouldStartGesture();

          if (canStartGesture) {
            // Start the gesture.
            gestureActive = true;
            gestureRecognized = true;
            delegate.declareTargetHandler();
            // Points closer than minDragDistance are skipped until suppressDelay ms have passed.
            suppressUntilTime = now + suppressDelay;
            delegate.getMetrics().logMetrics(18);
            trailManager.keyedTrailsEnabled = true;
          }

          if (gestureActive) {
            // Gesture is active.
            if (gestureTrailEnabled && !popupViewManager.isPopupViewShowing(gestureOverlay)) {
              showTrailOverlay();
            }
            if (gestureOverlay != null) {
              gestureOverlay.ensureBitmap(gestureOverlay.getWidth(), gestureOverlay.getHeight());
              // Removing before posting keeps at most one render pending.
              gestureOverlay.removeCallbacks(gestureOverlay.renderer);
              gestureOverlay.post(gestureOverlay.renderer);
            }
            // Only fire an update when additions are allowed or the pointer went up.
            if (allowAdditions || pointerWentUp) {
              IMotionEventHandlerDelegate d = delegate;
              Event fgEvent = Event.obtain().setDefaults();
              fgEvent.keyboard = ModifierUtils.getModifiers(delegate.getKeyboard());
              // -10029 is sent when the pointer went up and -10028 otherwise.
              int key = pointerWentUp ? -10029 : -10028;
              DisplayMode keyType = DisplayMode.DECODE;
              Touch$TouchData tData;
              if (touchPoints.isEmpty()) {
                tData = null;
              } else {
                tData = new Touch$TouchData();
                if (pointerWentUp && !touchPoints.isEmpty()) {
                  // Ensure that the final input (aka touch point) is an upstroke.
                  KeyInputRequest lastTouchData = touchPoints.get(touchPoints.size() - 1);
                  if (lastTouchData.type != 1) {
                    // The last point is replaced by a copy of type 1, so the instance held in
                    // lastTouchByPointer keeps its type.
                    touchPoints.remove(touchPoints.size() - 1);
                    lastTouchData = lastTouchData.copy();
                    lastTouchData.type = 1;
                    touchPoints.add(lastTouchData);
                  }
                }
                tData.points = touchPoints.toArray(
                    new KeyInputRequest[touchPoints.size()]);
                tData.hasPoints = true;
              }
              Event backSwipeEvent =
                  fgEvent.withKeyData(new KeyData(key, keyType, tData));
              backSwipeEvent.mode = 4;
              d.fireEvent(backSwipeEvent);
              suppressUntilTime = now + suppressDelay;
            }
          }
        }
      }
      // Only the two most recent finish times are kept, for the suppression check.
      if (pointerWentUp) {
        // Record the time of this finished gesture.
        if (gestureActive) {
          if (recentGestureTimes.size() == MAX_FAILED_SUPPRESS_SIZE) {
            recentGestureTimes.poll();
          }
          recentGestureTimes.add(now);
        }
      }
      // resetState keeps gestureRecognized and both history queues, so the next ACTION_DOWN can
      // record this outcome.
      if (pointerWentUp || cancelled) {
        // Either the last pointer went up..
        // Or a cancellation has come in, and that means that there is no current gesture.
        resetState();
      }
    }
  }


  @Override
  public boolean consumeEvent(Event event) {
    // Only records whether the event was a DECODE event; returning false leaves the event
    // unconsumed.
    lastKeyWasDecode = event != null
        && event.getKeyData() != null
        && event.getKeyData().type == DisplayMode.DECODE;
    return false;
  }

  /**
   * Returns the {@link SoftKeyView}, if any, that the finger is currently touching. Additionally,
   * caches the {@link View} and its boundary for the pointer if the view is a known key.
   */
  private final SoftKeyView findKeyAt(MotionEvent event) {
    View firstTouchedView = keyboardView.getKeyAt(event, event.getActionIndex());

    if (firstTouchedView == null) {
      return null;
    }
    // A view was touched.
    if (layoutInfo.keysById.get(firstTouchedView.getId()) != null) {
      int pointerId = event.getPointerId(event.getActionIndex());
      pointerViews.put(pointerId, firstTouchedView);
      Rect r = new Rect();
      ViewUtils.getBounds(firstTouchedView, keyboardView, r);
      pointerRects.put(pointerId, r);
    }
    SoftKeyView touchedKey = (SoftKeyView) firstTouchedView;
    return touchedKey;
  }

  /**
   * Called for each position of a tracked pointer. Sets {@link #movedFarEnough} once the pointer
   * moves faster than {@link #velocityThreshold} from its last recorded point.
   *
   * @param x The horizontal pixel position
   * @param y The vertical pixel position
   * @param t The timestamp of the event, in milliseconds
   */
  private final void onPointerMove(int pointerId, float x, float y, long t) {
    if (!movedFarEnough) {
      KeyInputRequest initialTouch = lastTouchByPointer.get(pointerId);
      if (initialTouch != null) {
        // Converts the stored relative time back to absolute event time.
        long initialTime = initialTouch.time + baseTime;
        float initialX = initialTouch.x;
        float initialY = initialTouch.y;
        long dt = t - initialTime;
        // Don't check timestamps that are not later than the initial timestamp.
        if (dt > 0 && distance(x, y, initialX, initialY) > dt * velocityThreshold) {
          // time to start the gesture.
          movedFarEnough = true;
          startX = x;
          startY = y;
          trackedPointerId = pointerId;
          gestureStartOffset = (int) (t - baseTime);
        }
      }
    }
  }

  /**
   * Adds the square root of the given squared distance to the accumulated length of the given
   * pointer ID.
   */
  private final void accumulateLength(int pointerId, float length) {
    Float currentLength = pointerLengths.get(pointerId);
    // The argument is a squared distance; the first touch adds sqrt(0) = 0.
    float sum = (float) ((currentLength == null ? 0f : currentLength) + Math.sqrt(length));
    pointerLengths.put(pointerId, sum);
  }

  @Override
  public void reset() {
    resetState();
    gestureRecognized = false;
  }

  private final void resetState() {
    handlingEnabled = true;
    gestureActive = false;
    missedKey = false;
    movedFarEnough = false;
    recentFailCount = 0;
    touchPoints.clear();
    baseTime = 0;
    initialTouches.clear();
    lastTouchByPointer.clear();
    pointerLengths.clear();
    pointerViews.clear();
    pointerRects.clear();
    activePointerCount = 0;
    // Trails of the finished gesture are moved to activeTrails before the keyed map is cleared.
    if (trailManager.keyedTrailsEnabled) {
      for (int i = 0; i < trailManager.trailsById.size(); ++i) {
        List<TrailPoint> pointTrail = trailManager.trailsById.valueAt(i);
        trailManager.activeTrails.add(pointTrail);
      }
    }
    trailManager.trailsById.clear();
    trailManager.keyedTrailsEnabled = false;
  }

  @Override
  public synchronized void activate() {
    activated = true;
    updateMetrics();
    // Failure history restarts on each activation.
    recentGestureResults.clear();
    delegate.getKeyboard().addEventConsumer(this);
    PreferenceStore settings = PreferenceStore.getInstance(context);
    gestureTrailEnabled = settings.getBoolean(2131755508, false);
  }

  private final void updateMetrics() {
    if (keyboardView != null) {
      layoutInfo = keyboardView.getLayoutInfo();
      float gestureDelay = GESTURE_DELAY_FACTOR * getKeyboardWidth();
      minDragDistance = (int) (gestureDelay * gestureDelay);
      maxOffset = (int) (getKeyboardWidth() * offsetFactor);
      minLength = (int) (getKeyboardWidth() * lengthFactor);
      // Pixels per millisecond: speedFactor keyboard widths per second divided by 1000.
      velocityThreshold = speedFactor * getKeyboardWidth() / 1000f;
      int keyboardHeight = getKeyboardHeight();
    }
  }

  /**
   * Disables this handler if it is active.
   */
  @Override
  public synchronized void deactivate() {
    // A second call does nothing until activate() runs again.
    if (activated) {
      activated = false;
      delegate.getKeyboard().removeEventConsumer(this);
      reset();
      dismissOverlay();
    }
  }

  @Override
  public void close() {
    reset();
    if (activated) {
      delegate.getKeyboard().removeEventConsumer(this);
    }
    activated = false;
    gestureActive = false;
    if (popupViewManager != null) {
      popupViewManager.dismissPopupView(gestureOverlay, null, true);
    }
    if (gestureOverlay != null) {
      gestureOverlay.setVisibility(View.GONE);
      gestureOverlay = null;
    }
    layoutInfo = null;
    container = null;
    keyboardView = null;
  }

  public abstract ViewGroup findKeyboardContainer(View keyboardView);
  public abstract boolean isGestureKey(SoftKeyView key);


}
