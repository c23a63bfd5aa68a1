/*
 * Sends touch gestures straight to the soft keyboard view of an IME host. The looper is advanced
 * by set amounts to pass the long-press and repeat delays. Results are read from the field's text,
 * the candidates, popup views found in the view tree and accessibility events. `send` builds each
 * motion event with the gesture's shared down time and the current time, dispatches it, recycles
 * it and waits for the looper to go idle. `collect` walks a view tree depth first and feeds
 * `shownPopup`, `popupLabels`, `popupItemWithLabel` and the preview and drag-popup checks.
 * `announcements` keeps the texts of window-state events only.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.BasicPopupView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.DragConfirmationPopupView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.RectangularPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PreferenceStore;

/**
 * Touches on the soft keys, through the IME service: a press, a long press that shows the key's
 * choices and a slide to one of them, a long press that removes a learned word, and what the
 * keyboard announces to an accessibility service.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyTouchTest {

  @Test
  public void pressCommitsAndLongPressOffersChoicesToSlideTo() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_symbols).tapKey(R.id.key_sym_comma);
    // The comma key of the symbols keyboard enters the full-width comma "，".
    assertEquals("，", host.text());

    View comma = host.inputView().findViewById(R.id.key_sym_comma);
    SoftKeyboardView keyboardView = ImeTestHost.keyboardViewOf(comma);
    // Coordinates within the keyboard view, reused for every event of the gesture.
    float[] point = ImeTestHost.middleIn(keyboardView, comma);
    // All events of one gesture share this down time, so the view treats them as a single touch.
    long downTime = SystemClock.uptimeMillis();
    send(keyboardView, downTime, MotionEvent.ACTION_DOWN, point[0], point[1]);
    // Held past the long-press delay, the key shows its choices, the key's own first.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    RectangularPopupView popup = shownPopup(host);
    assertNotNull("no popup shown", popup);
    assertEquals(3, popupLabels(popup).size());
    // Three choices: the full-width comma, the ASCII comma and the enumeration comma.
    assertTrue(popupLabels(popup).containsAll(Arrays.asList("，", ",", "、")));

    // Sliding one choice to the right and lifting the finger commits that choice.
    View first = popupItemWithLabel(popup, "，");
    View second = popupItemWithLabel(popup, ",");
    // The horizontal distance between the first and second choice; moving the finger by it puts it
    // over the second choice.
    float slide = second.getLeft() - first.getLeft();
    send(keyboardView, downTime, MotionEvent.ACTION_MOVE, point[0] + slide, point[1]);
    send(keyboardView, downTime, MotionEvent.ACTION_UP, point[0] + slide, point[1]);
    // The popup goes a moment after the finger.
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    host.settle();
    // The text is the earlier tapped "，" followed by the ASCII "," chosen by the slide.
    assertEquals("，,", host.text());
    assertNull(shownPopup(host));
  }

  @Test
  public void heldDeleteWaitsThenRepeatsAtItsPace() {
    ImeTestHost host = ImeTestHost.start();
    host.field.setText("abcdefghijklmnopqrstuvwxyz");
    // Cursor at the end, after all 26 letters, so each delete removes the last letter.
    host.field.setSelection(26);
    View delete = host.inputView().findViewById(R.id.key_delete);
    SoftKeyboardView keyboardView = ImeTestHost.keyboardViewOf(delete);
    float[] point = ImeTestHost.middleIn(keyboardView, delete);
    long downTime = SystemClock.uptimeMillis();
    send(keyboardView, downTime, MotionEvent.ACTION_DOWN, point[0], point[1]);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // 300 ms into the hold, nothing is deleted yet.
    assertEquals(26, host.text().length());
    // Held for a second: the first repeat at 400 ms, then one each 50 ms.
    ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    send(keyboardView, downTime, MotionEvent.ACTION_UP, point[0], point[1]);
    // Repeats at 400 ms and then every 50 ms up to 1000 ms give (1000 − 400) / 50 + 1 = 13
    // deletions, and 26 − 13 leaves the 13 letters "abcdefghijklm".
    assertEquals("abcdefghijklm", host.text());
  }

  @Test
  public void keyPressShowsItsPreviewWhenTheSettingIsOn() {
    // Written straight to the default shared preferences and committed before the start, so the
    // keyboard sees the preview setting on.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean(RuntimeEnvironment.getApplication().getString(
            R.string.pref_key_popup_on_keypress), true).commit();
    ImeTestHost host = ImeTestHost.start();
    View key = host.inputView().findViewById(R.id.key_q);
    SoftKeyboardView keyboardView = ImeTestHost.keyboardViewOf(key);
    float[] point = ImeTestHost.middleIn(keyboardView, key);
    send(keyboardView, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, point[0], point[1]);
    List<BasicPopupView> previews = new ArrayList<BasicPopupView>();
    collect(host.inputView().getRootView(), BasicPopupView.class, previews);
    // The first `BasicPopupView` found in the window's tree is taken as the preview, and it shows
    // the pressed key's label.
    assertTrue(previews.get(0).isShown());
    assertEquals(Arrays.asList("q"), popupLabels(previews.get(0)));
  }

  @Test
  public void keyboardAndPopupAreAnnouncedToAnAccessibilityService() {
    // A spoken-feedback service is on (touch exploration is not).
    AccessibilityManager manager = (AccessibilityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ACCESSIBILITY_SERVICE);
    // Enabled, with one service that gives spoken feedback.
    shadowOf(manager).setEnabled(true);
    AccessibilityServiceInfo spokenFeedback = new AccessibilityServiceInfo();
    spokenFeedback.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
    shadowOf(manager).setEnabledAccessibilityServiceList(
        Collections.singletonList(spokenFeedback));

    ImeTestHost host = ImeTestHost.start();
    // The keyboard's announcement is read from window-state events; on start it names the Jyutping
    // keyboard.
    assertTrue(announcements(manager).contains("Jyutping keyboard"));
    host.tapKey(R.id.key_symbols);
    assertTrue(announcements(manager).contains("Symbols keyboard. "));

    // With the service on, a long press takes three seconds; its popup is announced.
    View comma = host.inputView().findViewById(R.id.key_sym_comma);
    SoftKeyboardView keyboardView = ImeTestHost.keyboardViewOf(comma);
    float[] point = ImeTestHost.middleIn(keyboardView, comma);
    long downTime = SystemClock.uptimeMillis();
    send(keyboardView, downTime, MotionEvent.ACTION_DOWN, point[0], point[1]);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // After 2 seconds no popup has been announced; by 3.5 seconds one has, which bounds the long
    // press with the service on.
    assertFalse(announcements(manager).contains("Popup shown"));
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    assertTrue(announcements(manager).contains("Popup shown"));
    send(keyboardView, downTime, MotionEvent.ACTION_UP, point[0], point[1]);
    host.settle();
    // Released without sliding, the gesture commits the key's own full-width comma.
    assertEquals("，", host.text());
  }

  @Test
  public void aLearnedWordGoesWhenItsCandidateIsLongPressedAndDraggedUp() {
    // English is enabled so that the next-bundle key reaches the English bundle.
    PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
        .putBoolean(R.string.pref_key_english_enabled, true);
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_next_bundle);
    // A word the dictionary lacks is learned when it is typed; typed again, it is offered.
    host.tapKey(R.id.key_z).tapKey(R.id.key_q).tapKey(R.id.key_x).tapKey(R.id.key_space);
    host.tapKey(R.id.key_z).tapKey(R.id.key_q);
    assertTrue(host.candidates().contains("zqx"));

    View candidate = host.candidateView("zqx");
    SoftKeyboardView keyboardView = ImeTestHost.keyboardViewOf(candidate);
    float[] point = ImeTestHost.middleIn(keyboardView, candidate);
    long downTime = SystemClock.uptimeMillis();
    send(keyboardView, downTime, MotionEvent.ACTION_DOWN, point[0], point[1]);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    List<DragConfirmationPopupView> popups = new ArrayList<DragConfirmationPopupView>();
    collect(host.inputView().getRootView(), DragConfirmationPopupView.class, popups);
    assertTrue(popups.get(0).isShown());
    // Dragged up and released, the candidate is removed from the learned words.
    send(keyboardView, downTime, MotionEvent.ACTION_MOVE, point[0], point[1] - 80);
    send(keyboardView, downTime, MotionEvent.ACTION_UP, point[0], point[1] - 80);
    host.settle();
    // Only the typed "zq" remains, so "zqx" left the learned words.
    assertEquals(Arrays.asList("zq"), host.candidates());
  }

  /** The texts the keyboard announced (sent as window-state events). */
  private static List<String> announcements(AccessibilityManager manager) {
    // Events of other types are skipped; each text of a kept event is added in order.
    List<String> texts = new ArrayList<String>();
    for (AccessibilityEvent event : shadowOf(manager).getSentAccessibilityEvents()) {
      if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
        for (CharSequence text : event.getText()) {
          texts.add(text.toString());
        }
      }
    }
    return texts;
  }

  private static void send(View keyboardView, long downTime, int action, float x, float y) {
    // The event time is now, and the down time is the gesture's start; the meta state is 0.
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    keyboardView.dispatchTouchEvent(event);
    event.recycle();
    // Waiting for idle lets the work that the touch posted run before the test goes on.
    ImeTestHost.awaitIdle();
  }

  /** The key popup shown over the input view's window, or null. */
  private static RectangularPopupView shownPopup(ImeTestHost host) {
    // All popup views in the window are collected, and the first one shown is returned.
    List<RectangularPopupView> popups = new ArrayList<RectangularPopupView>();
    collect(host.inputView().getRootView(), RectangularPopupView.class, popups);
    for (RectangularPopupView popup : popups) {
      if (popup.isShown()) {
        return popup;
      }
    }
    return null;
  }

  /**
   * Labels that are not shown are left out, so hidden items of a reused popup don't count.
   */
  private static List<String> popupLabels(View popup) {
    List<TextView> labels = new ArrayList<TextView>();
    collect(popup, TextView.class, labels);
    List<String> texts = new ArrayList<String>();
    for (TextView label : labels) {
      if (label.isShown()) {
        texts.add(label.getText().toString());
      }
    }
    return texts;
  }

  /** The item of the popup (the child of its row) that shows the label. */
  private static View popupItemWithLabel(RectangularPopupView popup, String label) {
    List<TextView> labels = new ArrayList<TextView>();
    collect(popup, TextView.class, labels);
    for (TextView view : labels) {
      if (label.equals(view.getText().toString())) {
        // The label's parent is returned, because the item's position, not the label's, is what
        // the slide is measured on.
        return (View) view.getParent();
      }
    }
    // The message lists the shown labels so a failing lookup says what was offered.
    throw new AssertionError("No choice " + label + " in " + popupLabels(popup));
  }

  /**
   * Preorder walk: the view itself is checked before its children, and every match of the type is
   * added.
   */
  private static <T> void collect(View view, Class<T> type, List<T> found) {
    if (type.isInstance(view)) {
      found.add(type.cast(view));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), type, found);
      }
    }
  }
}
