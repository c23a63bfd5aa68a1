package com.google.android.apps.inputmethod.cantonese;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ResourceIds2;

/**
 * Hosts {@link CantoneseInputMethodService} for one plain text field, as a device does, for tests
 * under Robolectric: keys go in as taps on the keyboard's views, and
 * the field shows what the IME committed or sent.
 */
public final class ImeTestHost {
  private static final long SETTLE_TIMEOUT_MS = 10000;

  public final CantoneseInputMethodService ime;
  public final EditText field;
  private final ServiceController<CantoneseInputMethodService> service;
  private final View inputView;
  private final WindowManager windowManager;

  private ImeTestHost() {
    service = Robolectric.buildService(CantoneseInputMethodService.class).create();
    ime = service.get();
    inputView = ime.onCreateInputView();
    // The field sits in a shown activity, as it would on a device.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    field = new EditText(activity);
    activity.setContentView(field);
    field.requestFocus();
    // The input view is shown in a window of its own over the field's, as the input method's
    // window is on a device.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    params.token = activity.getWindow().getDecorView().getWindowToken();
    activity.getWindowManager().addView(inputView, params);
    windowManager = activity.getWindowManager();
    EditorInfo editorInfo = new EditorInfo();
    // Key events the IME sends go to the field, as the window of a device would pass them on.
    InputConnection inputConnection =
        new InputConnectionWrapper(field.onCreateInputConnection(editorInfo), true) {
          @Override
          public boolean sendKeyEvent(KeyEvent event) {
            return field.dispatchKeyEvent(event);
          }
        };
    ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
        .startInput(inputConnection, editorInfo);
    ime.onStartInputView(editorInfo, false);
    settle();
  }

  /** Starts the IME in a new text field. */
  public static ImeTestHost start() {
    return new ImeTestHost();
  }

  /** Makes the input bundle of the given id the current one, as the next-bundle key does. */
  public ImeTestHost switchToBundle(String bundleId) {
    ime.inputBundleManager.switchToBundleId(bundleId);
    settle();
    return this;
  }

  /** Taps the soft key shown in the view of the given id. */
  public ImeTestHost tapKey(int viewId) {
    View key = inputView.findViewById(viewId);
    if (key == null || !isShownInInputView(key)) {
      throw new AssertionError("No key view shown for id 0x" + Integer.toHexString(viewId));
    }
    tap(key);
    return this;
  }

  /** Presses and releases the key of the given key code on a hardware keyboard. */
  public ImeTestHost pressKey(int keyCode) {
    long now = SystemClock.uptimeMillis();
    KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
    if (!ime.onKeyDown(keyCode, down)) {
      field.dispatchKeyEvent(down);
    }
    KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0);
    if (!ime.onKeyUp(keyCode, up)) {
      field.dispatchKeyEvent(up);
    }
    settle();
    return this;
  }

  /** Taps the candidate of the given text in the candidate bar or the more-candidates area. */
  public ImeTestHost chooseCandidate(String text) {
    List<TextView> views = candidateViews();
    views.addAll(moreCandidateViews());
    for (TextView view : views) {
      if (text.equals(view.getText().toString())) {
        tap(view);
        return this;
      }
    }
    throw new AssertionError("No candidate " + text + " in " + candidates() + moreCandidates());
  }

  /** Ends the input and destroys the service, as the system does when it unbinds the IME. */
  public void stop() {
    ime.onFinishInputView(true);
    ime.onFinishInput();
    windowManager.removeView(inputView);
    service.destroy();
    settle();
  }

  /** The texts of the candidates shown in the candidate bar, in order. */
  public List<String> candidates() {
    List<String> texts = new ArrayList<String>();
    for (TextView view : candidateViews()) {
      texts.add(view.getText().toString());
    }
    return texts;
  }

  /** The texts of the candidates shown in the more-candidates area, in order. */
  public List<String> moreCandidates() {
    List<String> texts = new ArrayList<String>();
    for (TextView view : moreCandidateViews()) {
      texts.add(view.getText().toString());
    }
    return texts;
  }

  /** The text of the field. */
  public String text() {
    return field.getText().toString();
  }

  private List<TextView> candidateViews() {
    List<TextView> views = new ArrayList<TextView>();
    View bar = inputView.findViewWithTag("heading_candidates_bar");
    if (bar != null && isShownInInputView(bar)) {
      collectCandidateViews(bar, views);
    }
    return views;
  }

  private List<TextView> moreCandidateViews() {
    List<TextView> views = new ArrayList<TextView>();
    View area = inputView.findViewWithTag("more_candidates_area");
    if (area != null && isShownInInputView(area)) {
      collectCandidateViews(area, views);
    }
    return views;
  }

  /** Whether the view and its parents up to the input view are visible. */
  private boolean isShownInInputView(View view) {
    for (View v = view; v != null;
        v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.getVisibility() != View.VISIBLE) {
        return false;
      }
      if (v == inputView) {
        return true;
      }
    }
    return false;
  }

  private static void collectCandidateViews(View view, List<TextView> views) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view.getId() == ResourceIds2.TEXT_VIEW && view instanceof TextView) {
      views.add((TextView) view);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectCandidateViews(group.getChildAt(i), views);
      }
    }
  }

  /** Touches the middle of the view, down then up, through the keyboard view that holds it. */
  private void tap(View view) {
    View keyboardView = view;
    while (!(keyboardView instanceof SoftKeyboardView)) {
      keyboardView = (View) keyboardView.getParent();
    }
    // The view has no window here, so its place in the keyboard view is summed up by hand.
    float x = view.getWidth() / 2f;
    float y = view.getHeight() / 2f;
    for (View v = view; v != keyboardView; v = (View) v.getParent()) {
      x += v.getLeft() - ((View) v.getParent()).getScrollX();
      y += v.getTop() - ((View) v.getParent()).getScrollY();
    }
    long now = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    keyboardView.dispatchTouchEvent(down);
    down.recycle();
    MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
    keyboardView.dispatchTouchEvent(up);
    up.recycle();
    settle();
  }

  /**
   * Runs what the main looper has due and waits for the background tasks until both are idle,
   * then lays the input view out as its window would.
   */
  private void settle() {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
    while (true) {
      ShadowLooper.idleMainLooper();
      boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
      if (!busy && ShadowLooper.shadowMainLooper().isIdle()) {
        break;
      }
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
    int width = inputView.getResources().getDisplayMetrics().widthPixels;
    int height = inputView.getResources().getDisplayMetrics().heightPixels;
    // Each pass measures every view again, so that what a view changed while it was laid out
    // (the show-more key shown as candidates arrive) is laid out in the next, as in the window's
    // next frame.
    for (int pass = 0; pass < 2; pass++) {
      forceLayout(inputView);
      inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
      inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
      ShadowLooper.idleMainLooper();
    }
  }

  private static void forceLayout(View view) {
    view.forceLayout();
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        forceLayout(group.getChildAt(i));
      }
    }
  }
}
