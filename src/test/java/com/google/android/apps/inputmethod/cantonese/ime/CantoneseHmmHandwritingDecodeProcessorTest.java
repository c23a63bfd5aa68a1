package com.google.android.apps.inputmethod.cantonese.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSingletons;
import unnamed.ViewIds;

/**
 * Handwriting in the handwriting bundle, through the IME service: strokes are drawn as touches on
 * the keyboard view that holds the writing area, and the recognizer stand-in reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class CantoneseHmmHandwritingDecodeProcessorTest {
  private static final long SETTLE_TIMEOUT_MS = 10000;
  /** How many checks in a row must find the main looper and the background tasks idle. */
  private static final int IDLE_ROUNDS = 3;

  private ImeTestHost host;
  private View overlay;
  private long eventTime;

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
    host = ImeTestHost.start().switchToBundle("cantonese_handwriting");
    overlay = GoogleInputMethodService.getInputView(host.ime)
        .findViewById(ViewIds.handwritingOverlayView);
    assertTrue(overlay.isShown());
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  @Test
  public void drawnCharacterIsReadAndChoosingItCommitsIt() {
    draw(0.2f, 0.45f, 0.8f, 0.45f);
    draw(0.5f, 0.1f, 0.5f, 0.9f);
    assertEquals("十", host.candidates().get(0));
    choose("十");
    assertEquals("十", host.text());

    // The next character is read on its own, after the text committed.
    draw(0.2f, 0.5f, 0.8f, 0.5f);
    assertEquals("一", host.candidates().get(0));
    choose("一");
    assertEquals("十一", host.text());
  }

  @Test
  public void scribbleCommitsNothing() {
    draw(0.2f, 0.2f, 0.8f, 0.7f, 0.25f, 0.65f, 0.75f, 0.15f, 0.4f, 0.55f, 0.6f, 0.35f);
    assertTrue(host.candidates().isEmpty());
    assertEquals("", host.text());

    draw(0.2f, 0.5f, 0.8f, 0.5f);
    choose(host.candidates().get(0));
    assertEquals("一", host.text());
  }

  private void choose(String candidate) {
    host.chooseCandidate(candidate);
    settle();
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
    settle();
  }

  private void touch(View keyboardView, long downTime, int action, float x, float y) {
    eventTime += 10;
    MotionEvent event = MotionEvent.obtain(downTime, downTime + eventTime, action, x, y, 0);
    keyboardView.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Runs what the main looper has due and waits for the background tasks, until both have stayed
   * idle for a few checks in a row (a task started from the main looper may not show in the pool
   * at once).
   */
  private static void settle() {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
    int idleRounds = 0;
    while (idleRounds < IDLE_ROUNDS) {
      ShadowLooper.idleMainLooper();
      boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
          || !ShadowLooper.shadowMainLooper().isIdle();
      idleRounds = busy ? 0 : idleRounds + 1;
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("Background work still running");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
