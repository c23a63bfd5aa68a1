package com.google.android.apps.inputmethod.cantonese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.inputmethodservice.InputMethodService;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CantoneseEngineFactory;
import unnamed.DictionaryImporterRegistry;
import unnamed.EnglishHmmEngineFactory;

/**
 * The input method started by its host: it loads its input bundles, shows the Cantonese keyboard
 * and takes hardware keys.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CantoneseImeStartTest {
  private CantoneseInputMethodService ime;
  private View inputView;
  private EditText field;

  /**
   * The application fills singletons that live as long as the process; Robolectric keeps them from
   * one test to the next, so they are dropped before the application of each test is created and
   * after the test.
   */
  @After
  public void forgetProcessSingletons() throws Exception {
    for (Class<?> singleton : new Class<?>[] {FeaturePermissionsManager.class,
        DictionaryImporterRegistry.class, CantoneseEngineFactory.class,
        EnglishHmmEngineFactory.class}) {
      Field instance = singleton.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
  }

  @Before
  public void startInput() throws Exception {
    forgetProcessSingletons();
    Application app = RuntimeEnvironment.getApplication();
    ime = Robolectric.buildService(CantoneseInputMethodService.class).create().get();
    inputView = ime.onCreateInputView();
    field = new EditText(app);
    EditorInfo editorInfo = new EditorInfo();
    ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
        .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
    ime.onStartInputView(editorInfo, false);
    settle();
  }

  @Test
  public void showsCantoneseKeyboardWithLetterKeys() {
    assertEquals("cantonese_jyutping", ime.getCurrentInputBundle().getSubtypeId());
    View body = inputView.findViewWithTag("input_area");
    List<String> labels = new ArrayList<String>();
    collectKeyLabels(body, labels);
    for (char letter = 'a'; letter <= 'z'; letter++) {
      assertTrue("no key " + letter + " in " + labels, labels.contains(String.valueOf(letter)));
    }
  }

  @Test
  public void hardwareLetterReachesDecoder() throws InterruptedException {
    long now = SystemClock.uptimeMillis();
    ime.onKeyDown(KeyEvent.KEYCODE_N,
        new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N, 0));
    ime.onKeyUp(KeyEvent.KEYCODE_N,
        new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N, 0));
    settle();

    assertEquals(0, BaseInputConnection.getComposingSpanStart(field.getText()));
    assertEquals("n", field.getText().toString());
  }

  @Test
  public void releaseBuildShowsNoConfidentialNotice() {
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  /**
   * Runs the main looper until it and the background tasks have stayed idle for a few checks in a
   * row (a task started from the main looper may not show in the pool at once).
   */
  private static void settle() throws InterruptedException {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    int idleRounds = 0;
    for (int i = 0; i < 2000 && idleRounds < 3; i++) {
      ShadowLooper.idleMainLooper();
      boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
          || !ShadowLooper.shadowMainLooper().isIdle();
      idleRounds = busy ? 0 : idleRounds + 1;
      Thread.sleep(5);
    }
  }

  private static void collectKeyLabels(View view, List<String> labels) {
    if (view instanceof SoftKeyView) {
      View label = view.findViewWithTag("default_label");
      if (label instanceof TextView) {
        labels.add(((TextView) label).getText().toString());
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectKeyLabels(group.getChildAt(i), labels);
      }
    }
  }
}
