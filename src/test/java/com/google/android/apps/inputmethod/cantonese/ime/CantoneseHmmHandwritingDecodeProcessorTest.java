package com.google.android.apps.inputmethod.cantonese.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ViewIds;

/**
 * Handwriting in the handwriting bundle, through the IME service: strokes are drawn as touches on
 * the keyboard view that holds the writing area, and the recognizer stand-in reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class CantoneseHmmHandwritingDecodeProcessorTest {
  private ImeTestHost host;
  private View overlay;
  private long eventTime;

  @Before
  public void setUp() {
    host = ImeTestHost.start().switchToBundle("cantonese_handwriting");
    overlay = host.inputView().findViewById(ViewIds.handwritingOverlayView);
    assertTrue(overlay.isShown());
  }

  @Test
  public void drawnCharacterIsReadAndChoosingItCommitsIt() {
    draw(0.2f, 0.45f, 0.8f, 0.45f);
    draw(0.5f, 0.1f, 0.5f, 0.9f);
    assertEquals("十", host.candidates().get(0));
    host.chooseCandidate("十");
    assertEquals("十", host.text());

    // The next character is read on its own, after the text committed.
    draw(0.2f, 0.5f, 0.8f, 0.5f);
    assertEquals("一", host.candidates().get(0));
    host.chooseCandidate("一");
    assertEquals("十一", host.text());
  }

  @Test
  public void scribbleCommitsNothing() {
    draw(0.2f, 0.2f, 0.8f, 0.7f, 0.25f, 0.65f, 0.75f, 0.15f, 0.4f, 0.55f, 0.6f, 0.35f);
    assertTrue(host.candidates().isEmpty());
    assertEquals("", host.text());

    draw(0.2f, 0.5f, 0.8f, 0.5f);
    host.chooseCandidate(host.candidates().get(0));
    assertEquals("一", host.text());
  }

  /**
   * Draws one stroke through the points (x, y, ... as fractions of the writing area): a down, ten
   * moves from each point to the next, and an up, dispatched to the keyboard view as a finger
   * would.
   */
  private void draw(float... xy) {
    View keyboardView = overlay;
    float left = 0;
    float top = 0;
    // The views have no place on a screen here, so the offset is summed up by hand.
    while (!(keyboardView instanceof SoftKeyboardView)) {
      View parent = (View) keyboardView.getParent();
      left += keyboardView.getLeft() - parent.getScrollX();
      top += keyboardView.getTop() - parent.getScrollY();
      keyboardView = parent;
    }
    int width = overlay.getWidth();
    int height = overlay.getHeight();
    long downTime = SystemClock.uptimeMillis();
    touch(keyboardView, downTime, MotionEvent.ACTION_DOWN, left + xy[0] * width,
        top + xy[1] * height);
    for (int i = 2; i < xy.length; i += 2) {
      for (int step = 1; step <= 10; step++) {
        float x = xy[i - 2] + (xy[i] - xy[i - 2]) * step / 10;
        float y = xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 10;
        touch(keyboardView, downTime, MotionEvent.ACTION_MOVE, left + x * width, top + y * height);
      }
    }
    touch(keyboardView, downTime, MotionEvent.ACTION_UP, left + xy[xy.length - 2] * width,
        top + xy[xy.length - 1] * height);
    host.settle();
  }

  private void touch(View keyboardView, long downTime, int action, float x, float y) {
    eventTime += 10;
    MotionEvent event = MotionEvent.obtain(downTime, downTime + eventTime, action, x, y, 0);
    keyboardView.dispatchTouchEvent(event);
    event.recycle();
  }
}
