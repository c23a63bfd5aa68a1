package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import unnamed.EventType;
import unnamed.KeyEventBuilder;

/**
 * Test support beside {@link ImeTestHost}: finds the soft keys the input view shows by their
 * labels, touches them as a finger does (a tap, or a press held for a time), and sends the keys
 * that no keyboard of the app shows (the IME's command keys) as a soft key would.
 */
public final class InputViewTouches {
  private static final long SETTLE_TIMEOUT_MS = 10000;

  private InputViewTouches() {
  }

  /** The input view of the service. */
  public static View inputView(ImeTestHost host) {
    return GoogleInputMethodService.getInputView(host.ime);
  }

  /**
   * Runs what the main looper has due and waits for the background tasks until both are idle (a
   * keyboard loads in the background), then lays the input view out as its window would.
   */
  public static void layOut(ImeTestHost host) {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
    int idleRounds = 0;
    while (idleRounds < 3) {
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
    View view = inputView(host);
    int width = view.getResources().getDisplayMetrics().widthPixels;
    int height = view.getResources().getDisplayMetrics().heightPixels;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    ShadowLooper.idleMainLooper();
  }

  /**
   * Taps the key shown in the view of the given id, then waits as {@link #layOut} does: a task
   * the tap starts may not show in the pool at once.
   */
  public static void tapKey(ImeTestHost host, int viewId) {
    host.tapKey(viewId);
    layOut(host);
  }

  /** Sends a key of the given code and data to the current input bundle, as a soft key does. */
  public static void press(ImeTestHost host, int keyCode, Object data) {
    host.ime.getCurrentInputBundle().handleSoftKeyEvent(
        KeyEventBuilder.obtainWithKeyData(new KeyData(keyCode, null, data))
            .setAction(EventType.PRESS));
    layOut(host);
  }

  /** The labels of the soft keys shown in the input view, in the order of the view tree. */
  public static List<String> shownKeyLabels(ImeTestHost host) {
    List<SoftKeyView> keys = new ArrayList<SoftKeyView>();
    collectShownKeys(inputView(host), keys);
    List<String> labels = new ArrayList<String>();
    for (SoftKeyView key : keys) {
      labels.add(labelOf(key));
    }
    return labels;
  }

  /** The shown soft key with the given label. */
  public static SoftKeyView shownKey(ImeTestHost host, String label) {
    List<SoftKeyView> keys = new ArrayList<SoftKeyView>();
    collectShownKeys(inputView(host), keys);
    for (SoftKeyView key : keys) {
      if (label.equals(labelOf(key))) {
        return key;
      }
    }
    throw new AssertionError("No key " + label + " shown in " + shownKeyLabels(host));
  }

  /** Taps the middle of the key, down then up, through the keyboard view that holds it. */
  public static void tap(ImeTestHost host, View key) {
    touch(host, key, 50);
  }

  /** Holds the key down for the given time, then lifts the finger. */
  public static void touch(ImeTestHost host, View key, long holdMs) {
    SoftKeyboardView keyboardView = keyboardViewOf(key);
    float[] point = middleIn(keyboardView, key);
    long down = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0],
        point[1], 0);
    keyboardView.dispatchTouchEvent(event);
    event.recycle();
    ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
    event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
        point[0], point[1], 0);
    keyboardView.dispatchTouchEvent(event);
    event.recycle();
    layOut(host);
  }

  /** The keyboard view that holds the view. */
  public static SoftKeyboardView keyboardViewOf(View view) {
    View keyboardView = view;
    while (!(keyboardView instanceof SoftKeyboardView)) {
      keyboardView = (View) keyboardView.getParent();
    }
    return (SoftKeyboardView) keyboardView;
  }

  /** The middle of the view in the coordinates of the keyboard view; summed up by hand. */
  public static float[] middleIn(View keyboardView, View view) {
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    for (View v = view; v != keyboardView; v = (View) v.getParent()) {
      View parent = (View) v.getParent();
      x += v.getLeft() + v.getTranslationX() - parent.getScrollX();
      y += v.getTop() + v.getTranslationY() - parent.getScrollY();
    }
    return new float[] {x, y};
  }

  private static String labelOf(SoftKeyView key) {
    View label = key.findViewWithTag("default_label");
    if (!(label instanceof TextView)) {
      label = key.findViewById(unnamed.ResourceIds2.SOFT_KEY);
    }
    return label instanceof TextView ? ((TextView) label).getText().toString() : "";
  }

  private static void collectShownKeys(View view, List<SoftKeyView> keys) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof SoftKeyView) {
      keys.add((SoftKeyView) view);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View child = group.getChildAt(i);
        // A pager keeps the pages beside the shown one, scrolled out of sight.
        if (child.getRight() > group.getScrollX()
            && child.getLeft() < group.getScrollX() + group.getWidth()) {
          collectShownKeys(child, keys);
        }
      }
    }
  }
}
