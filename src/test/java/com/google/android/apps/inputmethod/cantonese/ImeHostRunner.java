package com.google.android.apps.inputmethod.cantonese;

import android.app.Application;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ResourceIds2;

/**
 * Hosts {@link CantoneseInputMethodService} for one text field, the way a device does, and types
 * the input given in the system property {@code input} on a hardware keyboard. After each step it
 * prints the composing text, the candidates shown and the text of the field.
 *
 * <p>The input is a list of tokens separated by spaces: a letter or a run of letters (typed one
 * key at a time), a digit (which picks the candidate with that number), {@code space},
 * {@code del} and {@code enter}. Not named *Test, so a plain {@code mvn test} leaves it out; run it
 * with {@code mvn -B test -Dtest=ImeHostRunner -Dsurefire.failIfNoSpecifiedTests=false
 * -Dinput="n e i h o u 1"}.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeHostRunner {
  /** How long to wait for the background work of one step to finish. */
  private static final long SETTLE_TIMEOUT_MS = 10000;
  /** How many checks in a row must find the main looper and the background tasks idle. */
  private static final int IDLE_ROUNDS = 3;

  private EditText field;
  private View inputView;

  @Test
  public void run() {
    Application app = RuntimeEnvironment.getApplication();
    CantoneseInputMethodService ime =
        Robolectric.buildService(CantoneseInputMethodService.class).create().get();
    inputView = ime.onCreateInputView();

    field = new EditText(app);
    EditorInfo editorInfo = new EditorInfo();
    InputConnection inputConnection = field.onCreateInputConnection(editorInfo);
    ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
        .startInput(inputConnection, editorInfo);
    ime.onStartInputView(editorInfo, false);
    settle();
    print("(start)");

    String input = System.getProperty("input", "");
    for (String token : input.trim().split("\\s+")) {
      if (token.isEmpty()) {
        continue;
      }
      int[] keyCodes = keyCodesOf(token);
      if (keyCodes == null) {
        System.out.println("unknown token: " + token);
        continue;
      }
      for (int keyCode : keyCodes) {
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
        settle();
      }
      print(token);
    }
  }

  /**
   * The key codes a token stands for: letters, one digit, or a named key; null for any other
   * token.
   */
  private static int[] keyCodesOf(String token) {
    if ("space".equals(token)) {
      return new int[] {KeyEvent.KEYCODE_SPACE};
    } else if ("del".equals(token)) {
      return new int[] {KeyEvent.KEYCODE_DEL};
    } else if ("enter".equals(token)) {
      return new int[] {KeyEvent.KEYCODE_ENTER};
    } else if (token.matches("[0-9]")) {
      return new int[] {KeyEvent.KEYCODE_0 + (token.charAt(0) - '0')};
    } else if (token.matches("[a-zA-Z]+")) {
      String letters = token.toLowerCase(Locale.US);
      int[] keyCodes = new int[letters.length()];
      for (int i = 0; i < keyCodes.length; i++) {
        keyCodes[i] = KeyEvent.KEYCODE_A + (letters.charAt(i) - 'a');
      }
      return keyCodes;
    }
    return null;
  }

  /**
   * Runs what the main looper has due and waits for the background tasks, until both have stayed
   * idle for a few rounds (a task started from the main looper may not show in the pool at once),
   * then lays the input view out as its window would.
   */
  private void settle() {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS;
    int idleRounds = 0;
    while (idleRounds < IDLE_ROUNDS) {
      ShadowLooper.idleMainLooper();
      boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
          || !ShadowLooper.shadowMainLooper().isIdle();
      idleRounds = busy ? 0 : idleRounds + 1;
      if (System.currentTimeMillis() > deadline) {
        System.out.println("(background work still running)");
        break;
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
    layOut();
    ShadowLooper.idleMainLooper();
  }

  /** Measures and lays out the input view at the width of the screen. */
  private void layOut() {
    int width = inputView.getResources().getDisplayMetrics().widthPixels;
    int height = inputView.getResources().getDisplayMetrics().heightPixels;
    inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
  }

  private void print(String step) {
    Editable text = field.getText();
    int start = BaseInputConnection.getComposingSpanStart(text);
    int end = BaseInputConnection.getComposingSpanEnd(text);
    String composing = start >= 0 && end > start ? text.subSequence(start, end).toString() : "";
    System.out.println(step + " -> composing: [" + composing + "] candidates: "
        + candidatesShown() + " field: [" + text.toString().replace("\n", "\\n") + "]");
  }

  /** The texts of the candidates shown in the candidate bar, in order. */
  private List<String> candidatesShown() {
    List<String> candidates = new ArrayList<String>();
    View bar = inputView.findViewWithTag("heading_candidates_bar");
    if (bar != null && isShownInInputView(bar)) {
      collectCandidates(bar, candidates);
    }
    return candidates;
  }

  /** Whether the view and every parent up to the input view are visible. */
  private boolean isShownInInputView(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.getVisibility() != View.VISIBLE) {
        return false;
      }
      if (v == inputView) {
        return true;
      }
    }
    return false;
  }

  private static void collectCandidates(View view, List<String> candidates) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view.getId() == ResourceIds2.TEXT_VIEW && view instanceof TextView) {
      candidates.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectCandidates(group.getChildAt(i), candidates);
      }
    }
  }
}
