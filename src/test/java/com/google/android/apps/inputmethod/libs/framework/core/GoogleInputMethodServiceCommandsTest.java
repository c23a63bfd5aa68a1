package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.CompletionInfo;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSingletons;
import unnamed.EventType;
import unnamed.KeyEventBuilder;

/** The IME's command keys and app completions, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class GoogleInputMethodServiceCommandsTest {

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  private static void press(ImeTestHost host, int keyCode, Object data) {
    host.ime.getCurrentInputBundle().handleSoftKeyEvent(
        KeyEventBuilder.obtainWithKeyData(new KeyData(keyCode, null, data))
            .setAction(EventType.PRESS));
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void explore() {
    ImeTestHost host = ImeTestHost.start();
    final int[] action = {-1};
    host.field.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
      public boolean onEditorAction(android.widget.TextView v, int id, android.view.KeyEvent e) {
        action[0] = id; return true; }});
    press(host, -10018, "go");
    System.out.println("ACTION after -10018: " + action[0]);
    Intent first;
    while ((first = Shadows.shadowOf(host.ime).getNextStartedActivity()) != null) System.out.println("pre-activity " + first);
    System.out.println("TEXT after -10018: [" + host.text() + "]");
    press(host, -10019, null);
    Intent next = Shadows.shadowOf(host.ime).getNextStartedActivity();
    System.out.println("ACT after -10019: " + next);
    try {
      press(host, -10036, null);
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      System.out.println("DLG after -10036: " + d + (d == null ? "" : " items " + java.util.Arrays.toString(Shadows.shadowOf(d).getItems())));
    } catch (Throwable t) { t.printStackTrace(System.out); }
    try {
      press(host, -10042, null);
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      System.out.println("DLG after -10042: " + d + (d == null ? "" : " msg " + Shadows.shadowOf(d).getMessage()));
    } catch (Throwable t) { t.printStackTrace(System.out); }
    try {
      host.ime.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "foo")});
      ShadowLooper.idleMainLooper();
      System.out.println("CANDS after completions: " + host.candidates());
    } catch (Throwable t) { t.printStackTrace(System.out); }
  }
}
