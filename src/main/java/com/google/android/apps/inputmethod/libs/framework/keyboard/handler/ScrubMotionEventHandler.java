package com.google.android.apps.inputmethod.libs.framework.keyboard.handler;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandler;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import unnamed.DimenIds;
import unnamed.EventType;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardStateUtil;
import unnamed.Logger;
import unnamed.MotionEventData;
import unnamed.SensitivityLevels;
import unnamed.ScrubKeyType;

/**
 * Handles a scrub action by firing key actions whenever a KeyView receives a
 * scrub action.
 */
public class ScrubMotionEventHandler implements IMotionEventHandler {
  private static final String logTag = ScrubMotionEventHandler.class.getSimpleName();

  // This detects the following motion events:
  // ACTION_DOWN when it happens on scrubbable keys such as arrow keys.
  // Then followed by ACTION_MOVE or ACTION_UP depending on the user's operation.
  // What it fires:
  // - ACTION_MOVE: Gives the number of steps of arrow keys.
  // - ACTION_UP: Gives the number of steps of arrow keys to finalize it.

  private MotionEventData scrubConfig;

  private SoftKeyboardView softKeyboardView;

  // Variables for status. Reset in reset().
  private boolean checkingEvents;

  // There may be a multi touch case, so this stores which pointer is in use.
  // When ACTION_DOWN happens this saves which pointer is touching on the key
  // the scrub action is detected. Until this pointer is lifted, any ACTION_MOVE
  // and ACTION_UP are captured.
  private int activePointerId;

  // Once true, scrubbing (user scrubbing-gesture triggered scrub-stepping
  // actions) is going on.
  private boolean scrubbing;

  // Last step this class fired on an arrow key. When a new step is fired, that
  // step size is compared with this, and skips firing repetitive one.
  private int lastStep;

  // Down event position to compute move from down. Its unit is px.
  private float downX;

  // One step size for arrow key. Its unit is px. When a difference equals this
  // value, it means arrow key should move a step.
  private int stepSize;

  // A scrub key being focused now. Re-created every time ACTION_DOWN is
  // captured and reset at up or cancel.
  private ScrubKeyType scrubKey;

  @Override
  public void initialize(Context context, IMotionEventHandlerDelegate delegate) {
    Resources resources = context.getResources();
    // The threshold and step sizes are read as pixel sizes from resources.
    scrubConfig = new MotionEventData(delegate,
        resources.getDimensionPixelSize(DimenIds.SCRUB_THRESHOLD),
        resources.getDimensionPixelSize(DimenIds.SCRUB_STEP_X),
        resources.getDimensionPixelSize(DimenIds.SCRUB_STEP_Y));
  }

  @Override
  public void setSoftKeyboardView(SoftKeyboardView softKeyboardViewIn) {
    if (softKeyboardViewIn != softKeyboardView) {
      // Switching views drops any scrub in progress.
      close();
      softKeyboardView = softKeyboardViewIn;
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
      boolean changed, int left, int top, int right, int bottom) {
    // Do nothing.
  }

  @Override
  public void handle(MotionEvent me) {
    // This stays false after a DOWN lands off a scrub key. Later events are skipped until reset()
    // runs.
    if (!checkingEvents) {
      Logger.log(logTag, "handle() : Skip Event : mIsCheckingEvents = false", new Object[0]);
      return;
    }
    switch (me.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        // If active scrub-key is obtained, start monitoring event.
        final ScrubKeyType focusKey = getScrubKeyAtEventPosition(me);
        if (focusKey == null) {
          // Don't check events anymore until reset.
          checkingEvents = false;
          // The early return skips the lift check below, so checkingEvents stays false.
          return;
        }
        // Set tracking key.
        scrubKey = focusKey;
        final int actionIndex = me.getActionIndex();
        activePointerId = me.getPointerId(actionIndex);
        downX = me.getX(actionIndex);
        me.getY(actionIndex);
        // stepSize is set on the same DOWN that sets activePointerId, so it is nonzero when
        // scrubbing starts. Only x movement is measured, even when the y step size is chosen.
        stepSize = (int) (focusKey.sensitivity == SensitivityLevels.SENSITIVITY_LOW
            ? scrubConfig.deltaX : scrubConfig.deltaY);
        return;
      }
      default: {
        // INVALID_POINTER_ID is -1, so this means no scrub key was pressed.
        if (activePointerId == -1) {
          // Touch is not on the keys this handler observes. Simply return.
          return;
        }
        // Check whether scrubbing starts with this event.
        boolean scrubStart = false;
        if (!scrubbing) {
          final int pointerIndex = me.findPointerIndex(activePointerId);
          if (pointerIndex != -1) {
            // Decide if a scrub occurs based on the event history.
            final int historyLen = me.getHistorySize();
            // Past samples in a batched move are checked as well, so a quick flick still starts a
            // scrub.
            for (int i = 0; i<historyLen; i++) {
              float historicalX = me.getHistoricalX(pointerIndex, i);
              me.getHistoricalY(pointerIndex, i);
              if (exceedsSlop(historicalX)) {
                scrubStart = true;
                break;
              }
            }
            float endX = me.getX(pointerIndex);
            me.getY(pointerIndex);
            scrubStart = scrubStart || exceedsSlop(endX);
          }
        }
        // Once scrubbing starts, this handler becomes the target handler.
        if (scrubStart) {
          scrubbing = true;
          scrubConfig.delegate.declareTargetHandler();
          // lastStep starts at 0, so nothing fires until the finger moves a full step or lifts.
          lastStep = 0;
        }
        if (scrubbing) {
          final int currentPointerIndex = me.findPointerIndex(activePointerId);
          final float currentX = me.getX(currentPointerIndex);

          // The pixel difference is truncated to int first, then divided. For example, downX 100,
          // currentX 262 and stepSize 40 give 162 / 40 = 4. A drift of -50 gives -1.
          int step = (int) (currentX - downX) / stepSize;
          // A repeat of the same step is skipped. A lift always fires so the finish key code goes
          // out.
          if (lastStep != step || isPointerLifted(me)) {
            // Fires the step count, with the finishing key code once the
            // pointer is lifted.
            final IMotionEventHandlerDelegate delegate = scrubConfig.delegate;
            delegate.fireEvent(KeyEventBuilder.obtain()
                    .setMetaKeyMask(KeyboardStateUtil.getModifierFlags(scrubConfig.delegate.getKeyboard()))
                    .setAction(EventType.PRESS)
                    .setSingleKeyData(new KeyData(
                                    isPointerLifted(me)
                                    ? scrubKey.customizedKeycodeForScrubFinish
                                    : scrubKey.customizedKeycodeForScrub,
                    null, step)));
            lastStep = step;
          }
        }
        break;
      } // default
    }  // switch (me.getActionMasked());
    // The scrub ends when the tracked pointer is lifted or the event is cancelled.
    if (isPointerLifted(me)) {
      reset();
    }
  }

  private boolean exceedsSlop(float x) {
    final float diffX = Math.abs(x - downX);
    // Strictly greater. With a threshold of 20 px and downX of 100, x = 121 starts a scrub but x =
    // 120 does not.
    if (diffX > scrubConfig.threshold) {
      return true;
    }
    return false;
  }

  @Override
  public void reset() {
    // Checking is turned back on and the tracked pointer is cleared, so the next DOWN starts
    // fresh.
    checkingEvents = true;
    scrubKey = null;
    stepSize = 0;
    downX = 0;
    activePointerId = MotionEvent.INVALID_POINTER_ID;
    scrubbing = false;
    lastStep = 0;
  }

  @Override
  public void activate() {
    // Do nothing.
  }

  @Override
  public void deactivate() {
    reset();
  }

  @Override
  public void close() {
    reset();
    softKeyboardView = null;
  }

  @Override
  public void onKeyboardViewStateChanged(long newState, long changedMask) {
    // Do nothing.
  }

  @Override
  public boolean preHandleAsTargetHandler(MotionEvent me) {
    // Scrubbing does not support target handler mechanism.
    return false;
  }

  /**
   * Gets a scrub key at the given event position.
   *
   * @param me  MotionEvent to be considered.
   * @return    found scrub key. Returns null if not found.
   */
  private ScrubKeyType getScrubKeyAtEventPosition(MotionEvent me) {
    int actionIndex = me.getActionIndex();
    SoftKeyView softKey =
        (SoftKeyView) softKeyboardView.ensureTouchedView(me, actionIndex);
    if (softKey == null) {
      return null;
    }
    // The scrub kind comes from the key's secondary PRESS action. A key without one is never
    // scrubbable.
    final ActionDef actionDef = softKey.getSecondaryAction(
        EventType.PRESS);
    if (actionDef == null) {
      return null;
    }
    final KeyData keyData = actionDef.getKeyData();
    return ScrubKeyType.find(keyData.keyCode);
  }

  /**
   * Returns whether the tracked pointer of the given event is lifted, or the
   * event is canceled.
   *
   * @param me  the motion event to be considered.
   */
  private boolean isPointerLifted(MotionEvent me) {
    final int action = me.getActionMasked();
    final int pointerIndex = me.findPointerIndex(activePointerId);
    // POINTER_UP counts only when the lifted pointer is the tracked one.
    return (action == MotionEvent.ACTION_UP) ||
        (action == MotionEvent.ACTION_CANCEL) ||
        (action == MotionEvent.ACTION_POINTER_UP &&
            (pointerIndex == me.getActionIndex()));
  }
}
