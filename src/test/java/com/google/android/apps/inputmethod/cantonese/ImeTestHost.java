package com.google.android.apps.inputmethod.cantonese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.Looper;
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

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolderView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.EventType;
import unnamed.FrameworkResourceIds;
import unnamed.KeyEventBuilder;

/**
 * Hosts {@link CantoneseInputMethodService} for one plain text field, as a device does, for tests
 * under Robolectric: keys go in as taps on the keyboard's views or as hardware keys, and the field
 * shows what the IME committed or sent. Every step waits until the work it started is done
 * ({@link #awaitIdle()}), which is also the wait of the tests that do not type.
 */
public final class ImeTestHost {
  /** How long the work of one step may take. */
  private static final long SETTLE_TIMEOUT_MS = 10000;
  /** How many checks in a row must find the main looper and the background work idle. */
  private static final int IDLE_CHECKS = 3;
  /** The app's own thread pools, besides the AsyncTask pool: class, static field. */
  private static final String[][] APP_POOLS = {
      {"unnamed.ExecutorProvider", "executor"},
      {"unnamed.ClearcutLoggerImpl", "executor"},
  };

  public final CantoneseInputMethodService ime;
  public final EditText field;
  private final ServiceController<CantoneseInputMethodService> service;
  private final View inputView;
  private final Dialog window;

  private ImeTestHost(int inputType, int imeOptions) {
    service = Robolectric.buildService(CantoneseInputMethodService.class).create();
    ime = service.get();
    inputView = ime.onCreateInputView();
    // The field sits in a shown activity, as it would on a device.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    field = new EditText(activity);
    activity.setContentView(field);
    field.requestFocus();
    // The input view is shown in a Dialog window of its own over the field's, as the input
    // method's window is on a device; key popups are drawn over its content view.
    window = new Dialog(activity, android.R.style.Theme_DeviceDefault_InputMethod);
    window.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    window.setContentView(inputView);
    window.getWindow().setLayout(
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.show();
    if (inputType != 0) {
      field.setInputType(inputType);
    }
    field.setImeOptions(imeOptions);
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
    return start(0, EditorInfo.IME_NULL);
  }

  /**
   * Starts the IME in a new text field of the given input type (0 keeps the field's own) and IME
   * options.
   */
  public static ImeTestHost start(int inputType, int imeOptions) {
    return new ImeTestHost(inputType, imeOptions);
  }

  /**
   * Waits until the work the app has started is done: runs what the main looper has due, and
   * waits for the background looper threads and thread pools, until all of them are found idle
   * in several checks in a row (a task started from the main looper may not show in its pool at
   * once, and its result comes back through the main looper).
   */
  public static void awaitIdle() {
    awaitIdleUntil(() -> true);
  }

  /**
   * Waits as {@link #awaitIdle()} does until the condition holds too, for results that come after
   * a wait of their own (a retry, a server's answer).
   */
  public static void awaitIdleUntil(BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
    int idleChecks = 0;
    while (true) {
      ShadowLooper.idleMainLooper();
      boolean idle = ShadowLooper.shadowMainLooper().isIdle() && backgroundIdle();
      idleChecks = idle && condition.getAsBoolean() ? idleChecks + 1 : 0;
      if (idleChecks == IDLE_CHECKS) {
        return;
      }
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError(idle ? "Condition not reached" : "Background work still running");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Whether no background looper, AsyncTask or pool of the app has work due or running. */
  private static boolean backgroundIdle() {
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper != Looper.getMainLooper() && !shadowOf(looper).isIdle()) {
        return false;
      }
    }
    if (!poolIdle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR)) {
      return false;
    }
    try {
      for (String[] pool : APP_POOLS) {
        Field field = Class.forName(pool[0]).getDeclaredField(pool[1]);
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(null);
        if (executor instanceof ThreadPoolExecutor) {
          if (!poolIdle((ThreadPoolExecutor) executor)) {
            return false;
          }
        } else if (executor != null) {
          // A single-thread pool that hides its queue: a task given to it now runs after the
          // tasks that are due.
          executor.submit(() -> { }).get(SETTLE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
      }
    } catch (ReflectiveOperationException | ExecutionException | TimeoutException e) {
      throw new IllegalStateException("The app's thread pools have changed: " + e, e);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return true;
  }

  /** Whether the pool runs no task and holds none that is due (a delayed one is not). */
  private static boolean poolIdle(ThreadPoolExecutor pool) {
    if (pool.getActiveCount() > 0) {
      return false;
    }
    for (Runnable task : pool.getQueue()) {
      if (!(task instanceof Delayed) || ((Delayed) task).getDelay(TimeUnit.MILLISECONDS) <= 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Waits as {@link #awaitIdle()} does, then lays the input view out as its window would for the
   * next frame.
   */
  public ImeTestHost settle() {
    awaitIdle();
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
    return this;
  }

  /** Makes the input bundle of the given id the current one, as the next-bundle key does. */
  public ImeTestHost switchToBundle(String bundleId) {
    ime.inputBundleManager.switchToBundleId(bundleId);
    return settle();
  }

  /** Taps the soft key shown in the view of the given id. */
  public ImeTestHost tapKey(int viewId) {
    View key = inputView.findViewById(viewId);
    if (key == null || !isShownInInputView(key)) {
      throw new AssertionError("No key view shown for id 0x" + Integer.toHexString(viewId));
    }
    return tap(key);
  }

  /** Presses and releases the key of the given key code on a hardware keyboard. */
  public ImeTestHost pressKey(int keyCode) {
    long now = SystemClock.uptimeMillis();
    // A key the input method does not take goes on to the field, as the system sends it.
    KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
    if (!ime.onKeyDown(keyCode, down)) {
      field.dispatchKeyEvent(down);
    }
    settle();
    KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0);
    if (!ime.onKeyUp(keyCode, up)) {
      field.dispatchKeyEvent(up);
    }
    return settle();
  }

  /**
   * Sends a key of the given code and data to the current input bundle, as a soft key does: for
   * the keys that no keyboard of the app shows (the IME's command keys).
   */
  public ImeTestHost pressSoftKey(int keyCode, Object data) {
    ime.getCurrentInputBundle().handleSoftKeyEvent(
        KeyEventBuilder.obtainWithKeyData(new KeyData(keyCode, null, data))
            .setAction(EventType.PRESS));
    return settle();
  }

  /** Taps the candidate of the given text in the candidate bar or the more-candidates area. */
  public ImeTestHost chooseCandidate(String text) {
    return tap(candidateView(text));
  }

  /** The view of the candidate of the given text in the candidate bar or more-candidates area. */
  public TextView candidateView(String text) {
    List<TextView> views = candidateViews();
    views.addAll(moreCandidateViews());
    for (TextView view : views) {
      if (text.equals(view.getText().toString())) {
        return view;
      }
    }
    throw new AssertionError("No candidate " + text + " in " + candidates() + moreCandidates());
  }

  /** Taps the middle of the view, down then up, through the keyboard view that holds it. */
  public ImeTestHost tap(View view) {
    SoftKeyboardView keyboardView = keyboardViewOf(view);
    float[] point = middleIn(keyboardView, view);
    long now = SystemClock.uptimeMillis();
    MotionEvent down =
        MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0);
    keyboardView.dispatchTouchEvent(down);
    down.recycle();
    MotionEvent up =
        MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0);
    keyboardView.dispatchTouchEvent(up);
    up.recycle();
    return settle();
  }

  /** Ends the input and destroys the service, as the system does when it unbinds the IME. */
  public void stop() {
    ime.onFinishInputView(true);
    ime.onFinishInput();
    window.dismiss();
    service.destroy();
    awaitIdle();
  }

  /** The input view of the service. */
  public View inputView() {
    return inputView;
  }

  /** The texts of the candidates shown in the candidate bar, in order. */
  public List<String> candidates() {
    return texts(candidateViews());
  }

  /** The texts of the candidates shown in the more-candidates area, in order. */
  public List<String> moreCandidates() {
    return texts(moreCandidateViews());
  }

  /** The text of the field. */
  public String text() {
    return field.getText().toString();
  }

  /** The labels of the soft keys shown in the input view, in the order of the view tree. */
  public List<String> shownKeyLabels() {
    List<SoftKeyView> keys = new ArrayList<SoftKeyView>();
    collectShownKeys(inputView, keys);
    List<String> labels = new ArrayList<String>();
    for (SoftKeyView key : keys) {
      labels.add(labelOf(key));
    }
    return labels;
  }

  /** The shown soft key with the given label. */
  public SoftKeyView shownKey(String label) {
    List<SoftKeyView> keys = new ArrayList<SoftKeyView>();
    collectShownKeys(inputView, keys);
    for (SoftKeyView key : keys) {
      if (label.equals(labelOf(key))) {
        return key;
      }
    }
    throw new AssertionError("No key " + label + " shown in " + shownKeyLabels());
  }

  /** The keyboard view that holds the view. */
  public static SoftKeyboardView keyboardViewOf(View view) {
    View keyboardView = view;
    while (!(keyboardView instanceof SoftKeyboardView)) {
      keyboardView = (View) keyboardView.getParent();
    }
    return (SoftKeyboardView) keyboardView;
  }

  /**
   * The middle of the view in the coordinates of the keyboard view; summed up by hand, as the
   * views have no place on a screen here.
   */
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
      // Only the page shown; the pager also holds the pages beside it.
      collectCandidateViews(PageableCandidatesHolderView.getCurrentPageView(
          (PageableCandidatesHolderView) area.findViewWithTag("pageable_candidates_view")), views);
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

  private static List<String> texts(List<TextView> views) {
    List<String> texts = new ArrayList<String>();
    for (TextView view : views) {
      texts.add(view.getText().toString());
    }
    return texts;
  }

  private static void collectCandidateViews(View view, List<TextView> views) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view.getId() == FrameworkResourceIds.TEXT_VIEW && view instanceof TextView) {
      views.add((TextView) view);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectCandidateViews(group.getChildAt(i), views);
      }
    }
  }

  private static String labelOf(SoftKeyView key) {
    View label = key.findViewWithTag("default_label");
    if (!(label instanceof TextView)) {
      label = key.findViewById(FrameworkResourceIds.SOFT_KEY);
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
