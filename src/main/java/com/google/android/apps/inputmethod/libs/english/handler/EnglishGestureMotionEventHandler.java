package com.google.android.apps.inputmethod.libs.english.handler;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.latin.handler.LatinGestureMotionEventHandler;

import unnamed.EventType;
import unnamed.KeyInputRequest;

public class EnglishGestureMotionEventHandler extends LatinGestureMotionEventHandler {

  private static final EventType[] SLIDE_DIRECTIONS = {
      EventType.SLIDE_UP, EventType.SLIDE_DOWN, EventType.SLIDE_LEFT, EventType.SLIDE_RIGHT
  };

  // Bit flags for up, down, left and right slide actions.
  private static final int[] SLIDE_DIRECTION_FLAGS = {1, 2, 4, 8};

  private int slideFlags;

  public EnglishGestureMotionEventHandler() {
    super(1.3f);
    slideFlags = 0;
  }

  /**
   * Side effect: slideFlags always reflects the last key checked, and isValidGesture reads it.
   */
  @Override
  protected final boolean isDecodeKey(SoftKeyView softKeyView) {
    // Records which slide actions the key defines.
    slideFlags = 0;
    for (int i = 0; i < SLIDE_DIRECTIONS.length; i++) {
      if (softKeyView.getSecondaryAction(SLIDE_DIRECTIONS[i]) != null) {
        slideFlags |= SLIDE_DIRECTION_FLAGS[i];
      }
    }
    return super.isDecodeKey(softKeyView);
  }

  /**
   * A pointer that moves toward a direction the key defines a slide action for makes the whole
   * gesture invalid, so the slide wins.
   */
  @Override
  protected final boolean isValidGesture() {
    if (!super.isValidGesture()) {
      return false;
    }

    boolean invalid = false;
    int count = startPoints.size();
    for (int i = 0; i < count; i++) {
      // Pointers wider than 2.8 times the min size never invalidate, e.g. min size 100 skips sizes
      // above 280.
      int id = startPoints.keyAt(i);
      if (pointSizes.get(id) > 2.8f * getMinSize()) {
        continue;
      }

      KeyInputRequest start = startPoints.valueAt(i);
      KeyInputRequest end = currentPoints.get(id);
      float dx = end.x - start.x;
      float dy = end.y - start.y;
      float adx = Math.abs(dx);
      float ady = Math.abs(dy);
      // Ties (adx == ady) go to the vertical branch and are skipped there unless both are zero. A
      // pointer that never moved invalidates nothing.
      if (adx > ady) {
        if (0.5f * adx < ady) {  // Use absolute slope of 2 to determine direction.
          // Too far from horizontal to count as a slide.
          continue;
        }
        // Horizontal slide counts only if ady <= adx / 2, e.g. dx 40 with dy 20 counts, dy 21 does
        // not.
        if (dx > 0 && (slideFlags & 8) > 0) {
          invalid = true;
          break;
        }
        if (dx < 0 && (slideFlags & 4) > 0) {
          invalid = true;
          break;
        }
      } else {
        if (0.5f * ady < adx) {  // Use absolute slope of 2 to determine direction.
          // Too far from vertical to count as a slide.
          continue;
        }
        // Screen y grows downward, so dy > 0 is checked against the down flag.
        if (dy > 0 && (slideFlags & 2) > 0) {
          invalid = true;
          break;
        }
        if (dy < 0 && (slideFlags & 1) > 0) {
          invalid = true;
          break;
        }
      }
    }
    return !invalid;
  }
}
