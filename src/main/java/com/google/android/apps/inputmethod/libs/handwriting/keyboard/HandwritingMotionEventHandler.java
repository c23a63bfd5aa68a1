package com.google.android.apps.inputmethod.libs.handwriting.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.google.android.apps.inputmethod.libs.framework.core.IEventConsumer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandler;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.Stroke$Point;
import com.google.android.libraries.handwriting.base.StrokeList;

import java.util.LinkedList;
import java.util.List;

import unnamed.HandwritingEventConsumer;
import unnamed.HandwritingLayoutListener;
import unnamed.HandwritingPrefsListener;
import unnamed.HandwritingStrokeRecorder;
import unnamed.HandwritingTimeoutTask;
import unnamed.KeyEventBuilder;
import unnamed.AccessibilityStateMonitor;
import unnamed.PreferenceStore;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/** Basic handwriting view motion event handler for top-level handwriting views. */
public class HandwritingMotionEventHandler implements IMotionEventHandler {
  /** Default fadeout time for handwriting strokes in milliseconds. */
  static private final int DEFAULT_FADEOUT_TIME = 800;

  /** The key data returned by {@link #getCancelKeyData()}. */
  static private final KeyData cancelKeyData = new KeyData(-10035, null, null);

  /** The event delegate we use to send out key events. */
  private IMotionEventHandlerDelegate delegate;

  /** The hosting soft keyboard view. */
  private SoftKeyboardView keyboardView;

  /** The onscreen view we use for drawing handwriting. */
  private HandwritingOverlayView overlayView;

  /** The preference store for handwriting preferences. */
  private PreferenceStore preferences;

  /** The accessibility helper that tells whether touch exploration is enabled. */
  private AccessibilityStateMonitor hoverHelper;

  /** State in which we are watching touch input waiting for a stroke. */
  static private final int STATE_WATCHING = 0;

  /** State in which we are actively recording a stroke. */
  static final int STATE_DOWN = 1;

  /** State in which this handler has declared itself the target handler. */
  static private final int STATE_CLAIMED = 2;

  /** Current state variable indicating which of the above states we are in. */
  private int state = STATE_WATCHING;

  /** The pointer ID that we are tracking. */
  private int pointerId;

  /** Minimum movement before we distinguish a stroke from a tap in the stroke's X-axis. */
  private float touchSlopX = 0f;

  /** Minimum movement before we distinguish a stroke from a tap in the stroke's Y-axis. */
  private float touchSlopY = 0f;

  /** The starting position of the stroke in the X-axis. */
  private float downX = 0f;

  /** The starting position of the stroke in the Y-axis. */
  private float downY = 0f;

  /** The last point added to the stroke, which isDuplicatePoint measures from. */
  private float lastX;
  private float lastY;

  /** The rectangular area describing the "on-screen" area of the handwriting view. */
  private final Rect visibleRect = new Rect();

  /** 
   * The list of touch events that are pending processing. We hang onto a
   * batch because we may need to retroactively start a stroke based on what
   * we've seen in the event batch thus far.
   */
  public final List<MotionEvent> pendingEvents = new LinkedList<MotionEvent>();

  /** Matrix used to transform motion event coordinates into local view space. */
  private final Matrix transformMatrix = new Matrix();

  /** Records the strokes drawn on the overlay view. */
  private final HandwritingStrokeRecorder strokeBuilder = new HandwritingStrokeRecorder();

  /** The key data fired when the first stroke starts. */
  private final KeyData strokeKeyData = new KeyData(-10034, null, new StrokeList());

  /** Runnable run on reset and when the stroke recorder finishes. */
  private final Runnable resetRunnable = new HandwritingTimeoutTask(this);

  /** Event consumer registered with the keyboard and used as the source of fired events. */
  private final IEventConsumer eventConsumer = new HandwritingEventConsumer(this);

  /** A listener that lets us know when the overlay layout changes. */
  private final HandwritingOverlayView$OnLayoutChangedListener layoutListener =
      new HandwritingLayoutListener(this);

  /** Listener called when any handwriting-specific preferences change. */
  private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener
      = new HandwritingPrefsListener(this);

  // Static accessors.

  public static Rect getVisibleRect(HandwritingMotionEventHandler handler) {
    return handler.visibleRect;
  }

  public static KeyData getCancelKeyData() {
    return cancelKeyData;
  }

  public static KeyData getStrokeKeyData(HandwritingMotionEventHandler handler) {
    return handler.strokeKeyData;
  }

  public static IMotionEventHandlerDelegate getDelegate(HandwritingMotionEventHandler handler) {
    return handler.delegate;
  }

  public static HandwritingOverlayView getOverlayView(HandwritingMotionEventHandler handler) {
    return handler.overlayView;
  }

  public static PreferenceStore getPreferences(HandwritingMotionEventHandler handler) {
    return handler.preferences;
  }

  public static Runnable getResetRunnable(HandwritingMotionEventHandler handler) {
    return handler.resetRunnable;
  }

  public static HandwritingStrokeRecorder getStrokeBuilder(HandwritingMotionEventHandler handler) {
    return handler.strokeBuilder;
  }

  public static void applyStrokeWidthPreference(HandwritingMotionEventHandler handler) {
    handler.updateStrokeWidths();
  }

  public static void applySampleIntervalPreference(HandwritingMotionEventHandler handler) {
    handler.updateSampleInterval();
  }

  @Override
  public void initialize(Context context, IMotionEventHandlerDelegate newDelegate) {
    delegate = newDelegate;
    // The same consumer is removed again in close.
    delegate.getKeyboard().addEventConsumer(eventConsumer);
    preferences = PreferenceStore.getInstance(context);
    preferences.registerListener(prefsListener);
    strokeBuilder.setOnFinished(resetRunnable);
    hoverHelper = AccessibilityStateMonitor.getInstance(context);

    // Until setSoftKeyboardView supplies an overlay, updateStrokeWidths has nothing to scale.
    // setSoftKeyboardView calls it again.
    updateStrokeWidths();
    updateSampleInterval();
  }

  @Override
  public void onSoftKeyboardViewAttachedToWindow() {
  }

  @Override
  public void onSoftKeyboardViewDetachedFromWindow() {
  }

  @Override
  public void onSoftKeyboardViewLayout(boolean changed, int left, int top, int right, int bottom) {
  }

  @Override
  public void reset() {
    // Reset runs the same task the recorder runs when it finishes.
    resetRunnable.run();
  }

  @Override
  public void activate() {
  }

  @Override
  public void deactivate() {
    resetStroke();
  }

  @Override
  public void close() {
    // Detaching first unhooks the layout listener and the recorder from the overlay.
    setSoftKeyboardView(null);
    delegate.getKeyboard().removeEventConsumer(eventConsumer);
    strokeBuilder.release();
    // preferences is nulled after unregistering, so a second close skips the unregister.
    if (preferences != null) {
      preferences.unregisterListener(prefsListener);
      preferences = null;
    }
  }

  @Override
  public boolean preHandleAsTargetHandler(MotionEvent event) {
    return false;
  }

  @Override
  public void onKeyboardViewStateChanged(long oldState, long newState) {
  }

  @Override
  public void setSoftKeyboardView(SoftKeyboardView keyboardView) {
    this.keyboardView = keyboardView;

    if (keyboardView != null) {
      overlayView = (HandwritingOverlayView) keyboardView.findViewById(ViewIds.handwritingOverlayView);
      overlayView.setOnLayoutChangedListener(layoutListener);
      // isInsideVisibleArea hit-tests against this rect. It is emptied so that handle rebuilds
      // the rect and the transform for this keyboard view.
      visibleRect.setEmpty();
      updateStrokeWidths();
    } else {
      if (overlayView != null) {
        overlayView.setOnLayoutChangedListener(null);
      }
      overlayView = null;
    }
    strokeBuilder.attach(overlayView);
  }

  @Override
  public void handle(MotionEvent me) {
    if (overlayView != null) {
      // The transform is rebuilt only while visibleRect is empty. Otherwise the cached matrix is
      // reused.
      if (visibleRect.isEmpty()) {
        overlayView.getLocalVisibleRect(visibleRect);
        transformMatrix.reset();
        View current = overlayView;
        // Walks from the overlay up to keyboardView. At each level it adds the view's own matrix
        // and then its offset in the parent (left/top minus the parent's scroll). The result maps
        // overlay-local points into keyboardView coordinates.
        while (current != keyboardView) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // View transformation matrices are only available from Honeycomb on.
            Matrix matrix = current.getMatrix();
            if (!matrix.isIdentity()) {
              transformMatrix.postConcat(matrix);
            }
          }
          ViewParent parent = current.getParent();
          if (parent == null) {
            break;
          }
          View parentView = (View) parent;
          float translateX = current.getLeft() - parentView.getScrollX();
          float translateY = current.getTop() - parentView.getScrollY();
          // Example: a view at left 20 inside a parent scrolled by 5 adds an x translation of 15.
          transformMatrix.postTranslate(translateX, translateY);
          current = parentView;
        }
        // Inverted so that events in keyboardView coordinates map into overlay-local coordinates.
        transformMatrix.invert(transformMatrix);
      }

      // Copy and transform the event into local coordinates.
      MotionEvent ev = MotionEvent.obtain(me);
      ev.transform(transformMatrix);
      processEvent(ev);
      ev.recycle();
    }
  }

  /**
   * State moves from WATCHING to DOWN in beginStroke and from WATCHING or DOWN to CLAIMED in
   * claimStroke. It returns to WATCHING in finishStroke when the tracked pointer lifts or the
   * gesture is cancelled.
   */
  void processEvent(MotionEvent me) {
    // A down action starts a new batch of events.
    if (isDownAction(me)) {
      clearPendingEvents();
      // Only this pointer is tracked. An up from any other pointer does not end the stroke.
      pointerId = me.getPointerId(me.getActionIndex());
      // shouldStartStroke is checked first, so an immediate claim wins over plain tracking.
      if (shouldStartStroke(me)) {
        claimStroke();
      } else if (canStartStroke(me)) {
        beginStroke(me);
      }
    } else if (isMoveAction(me) && state == STATE_DOWN) {
      if (shouldStartStroke(me)) {
        claimStroke();
      }
    }

    // Keep a copy of each event while a stroke is tracked; once the stroke is
    // claimed, the queued events are turned into stroke points.
    if (state != STATE_WATCHING) {
      // A copy is kept because handle recycles its event once processing returns.
      pendingEvents.add(MotionEvent.obtain(me));
      if (state == STATE_CLAIMED) {
        for (MotionEvent event : pendingEvents) {
          // Events that do not carry the tracked pointer add no points.
          int index = event.findPointerIndex(pointerId);
          if (index == -1) {
            continue;
          }

          // Add the historical points of a move event first.
          if (isMoveAction(event)) {
            for (int h = 0; h < event.getHistorySize(); ++h) {
              float x = event.getHistoricalX(index, h);
              float y = event.getHistoricalY(index, h);
              if (!isDuplicatePoint(x, y)) {
                strokeBuilder.continueStroke(x, y, event.getHistoricalEventTime(h),
                    event.getHistoricalPressure(index, h));
              }
            }
          }
          float x = event.getX(index);
          float y = event.getY(index);
          long eventTime = event.getEventTime();
          float pressure = event.getPressure(index);
          if (isDownAction(event)) {
            // strokeKeyData fires only for the first stroke of a set, while the recorder is still
            // empty.
            if (!strokeBuilder.hasStrokes() && delegate != null) {
              // Fire an event indicating we're starting a new stroke.
              delegate.fireEvent(KeyEventBuilder.obtainWithKeyData(strokeKeyData));
            }
            strokeBuilder.startStroke(x, y, eventTime, pressure);
            lastX = x;
            lastY = y;
          } else if (isMoveAction(event)) {
            if (!isDuplicatePoint(x, y)) {
              strokeBuilder.continueStroke(x, y, eventTime, pressure);
            }
          } else if (isUpOrCancelAction(event)
              && strokeBuilder.hasStrokes()) {
            strokeBuilder.endStroke(x, y, eventTime, pressure);
            // Copy the last stroke and send it off to the recognizer engine.
            StrokeList strokes = new StrokeList(strokeBuilder.strokes.size());
            if (strokeBuilder.strokes.size() == 0) {
              continue;
            }
            Stroke last = strokeBuilder.strokes.get(strokeBuilder.strokes.size() - 1);
            // Only the last stroke is sent, in a new list, so the recorder's own list is never
            // handed out.
            strokes.add(last);
            strokes.a(overlayView.getWidth(), overlayView.getHeight());
            if (delegate != null) {
              boolean isEmpty = true;
              // A single stroke of at most five points, none of them above
              // the threshold, is not sent.
              if (strokes.size() != 0) {
                // Example: a single stroke of four points, all with b at or below 50, is dropped.
                // A sixth point or any b above 50 sends it.
                if (strokes.size() > 1) {
                  isEmpty = false;
                } else {
                  int numPoints = 0;
                  for (Stroke$Point point : strokes.get(0)) {
                    if (point.b > 50) {
                      isEmpty = false;
                      break;
                    }
                    numPoints++;
                    if (numPoints > 5) {
                      isEmpty = false;
                      break;
                    }
                  }
                }
              }
              if (!isEmpty) {
                KeyData data = new KeyData(-10023, null, strokes);
                delegate.fireEvent(createEvent(data));
              }
            }
          }
        }
        // The queue is emptied after conversion, so each event becomes stroke points only once.
        // While claimed, later events are converted as they arrive.
        clearPendingEvents();
      }
    }
    // This runs after queuing, so the ending event is turned into points before the state returns
    // to watching.
    if (isStrokeEnding(me)) {
      finishStroke();
    }
  }

  boolean canStartStroke(MotionEvent me) {
    return isDownAction(me) && isInsideVisibleArea(me);
  }

  /**
   * A down is claimed at once when no key view is under the pointer. A tracked stroke is claimed
   * once it moves beyond the touch slop from its down point.
   */
  boolean shouldStartStroke(MotionEvent me) {
    if (!isInsideVisibleArea(me)) {
      return false;
    }
    if (isDownAction(me)) {
      // Claim the stroke at once if no view of the keyboard is under the pointer.
      int pointerIndex = me.getActionIndex();
      // Needs keyboardView to be set.
      return keyboardView.ensureTouchedView(me, pointerIndex) == null;
    }
    // Claim a started stroke once it moves further than the touch slop.
    if (isMoveAction(me) && me.getActionMasked() != MotionEvent.ACTION_HOVER_MOVE) {
      if (state == STATE_DOWN) {
        int pointerIndex = me.findPointerIndex(pointerId);
        // Example: a touched key of 100x120 gives a slop of 80x96, so a move 81 px sideways claims
        // the stroke.
        return pointerIndex != -1
            && (Math.abs(me.getX(pointerIndex) - downX) > touchSlopX
             || Math.abs(me.getY(pointerIndex) - downY) > touchSlopY);
      }
    }
    return false;
  }

  boolean isStrokeEnding(MotionEvent me) {
    return isUpOrCancelAction(me);
  }

  boolean isInsideVisibleArea(MotionEvent me) {
    // Coordinates are truncated to int before the test.
    return overlayView.isShown() && visibleRect.contains((int) me.getX(), (int) me.getY());
  }

  View getOverlay() {
    return overlayView;
  }

  void claimStroke() {
    state = STATE_CLAIMED;
    // The state is set before declaring, so events that follow are recorded as stroke points.
    delegate.declareTargetHandler();
  }

  void beginStroke(MotionEvent me) {
    state = STATE_DOWN;
    downX = me.getX();
    downY = me.getY();
    // The slop is taken from the touched view. When no view is touched, the base version leaves
    // the previous slop in place.
    scaleStrokeToView(keyboardView.ensureTouchedView(me, me.getActionIndex()));
  }

  void scaleStrokeToView(View view) {
    if (view != null) {
      setStrokeSize(view.getWidth() * .8f, view.getHeight() * .8f);
    }
  }

  void setStrokeSize(float width, float height) {
    touchSlopX = width;
    touchSlopY = height;
  }

  void finishStroke() {
    state = STATE_WATCHING;
    clearPendingEvents();
  }

  /**
   * Treats points within 3 pixels of the last point added as duplicates; any other point becomes
   * the last point.
   */
  private boolean isDuplicatePoint(float x, float y) {
    if (Math.hypot(x - lastX, y - lastY) <= 3) {
      return true;
    }
    lastX = x;
    lastY = y;
    return false;
  }

  /**
   * Creates a KeyEvent with the given KeyData.
   *
   * @param keyData the KeyData for the event
   * @return the KeyEvent, with source set to this MotionEventHandler
   */
  public final KeyEventBuilder createEvent(KeyData keyData) {
    return KeyEventBuilder.obtainWithKeyData(keyData)
        .setSourceIndicator(eventConsumer);
  }

  /** Clears the current handwritten stroke from the view. */
  public void resetStroke() {
    if (strokeBuilder.hasStrokes()) {
      strokeBuilder.clear();
    }
  }

  /** Updates the stroke widths based on the user preference. */
  private void updateStrokeWidths() {
    // Example: a preference of 3.0 clamps to 2.0, and 0.2 clamps to 0.5. The default is 1.0.
    float clampedScale = Math.min(Math.max(
        preferences.getFloatFromString(StringResourceIds.promptTextId, 1.0f), 0.5f), 2.0f);
    if (overlayView != null) {
      // getMaxStrokeWidth returns the layout value, because setMaxStrokeWidth changes only the
      // renderer. Repeated calls therefore do not compound: a 10 px width with scale 1.5 is drawn
      // at 15 px every time.
      overlayView.setMaxStrokeWidth(overlayView.getMaxStrokeWidth() * clampedScale);
      overlayView.setMinStrokeWidth(overlayView.getMinStrokeWidth() * clampedScale);
    }
  }

  /** Updates the time delay prior to fadeout based on the user preference. */
  private void updateSampleInterval() {
    // The fadeout delay is clamped to 200..1500 ms with a default of 800. A preference of 2000
    // becomes 1500.
    float clampedInterval = Math.min(Math.max(
        preferences.getFloatFromString(StringResourceIds.hintTextId,
        DEFAULT_FADEOUT_TIME), 200.0f), 1500.0f);
    strokeBuilder.setFadeoutDelay((int) clampedInterval);
  }

  boolean hasStrokeInProgress() {
    return strokeBuilder.hasStrokes();
  }

  IMotionEventHandlerDelegate getEventDelegate() {
    return delegate;
  }

  int getState() {
    return state;
  }

  /**
   * Each copied event is recycled, so none may be used after this call.
   */
  private void clearPendingEvents() {
    for (MotionEvent me : pendingEvents) {
      me.recycle();
    }
    pendingEvents.clear();
  }

  boolean isDownAction(MotionEvent me) {
    switch (me.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        return true;
      case MotionEvent.ACTION_HOVER_ENTER:
        // Hover events count only while touch exploration is enabled.
        return hoverHelper.isTouchExplorationEnabled();
      default:
        return false;
    }
  }

  boolean isMoveAction(MotionEvent me) {
    switch (me.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        return true;
      case MotionEvent.ACTION_HOVER_MOVE:
        // Hover events count only while touch exploration is enabled.
        return hoverHelper.isTouchExplorationEnabled();
      default:
        return false;
    }
  }

  boolean isUpOrCancelAction(MotionEvent me) {
    switch (me.getActionMasked()) {
      case MotionEvent.ACTION_CANCEL:
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        // An up from a pointer other than the tracked one does not end the stroke.
        return me.getPointerId(me.getActionIndex()) == pointerId;
      case MotionEvent.ACTION_HOVER_EXIT:
        // Hover events count only while touch exploration is enabled.
        return hoverHelper.isTouchExplorationEnabled();
      default:
        return false;
    }
  }
}
