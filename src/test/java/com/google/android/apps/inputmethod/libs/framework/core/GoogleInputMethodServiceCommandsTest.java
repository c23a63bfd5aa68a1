/*
 * Drives the IME's command keys and application completions through an IME host, with checks on
 * the field's text, started activities, alert dialogs and the host's input method manager.
 * `VoiceImeHost` shadows the input method manager: it answers subtype queries with one
 * configurable voice subtype and records every switch request. It keeps that state in static
 * fields that every test shares, so `setUp` clears them before each test. Two helpers prepare the
 * settings checks. `listThisIme` lists the IME with its settings activity.
 * `drainStartedActivities` empties the queue of started activities, so later reads see only what
 * the keys launch.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import com.google.android.apps.inputmethod.cantonese.CantoneseInputMethodService;
import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.cantonese.preference.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import unnamed.CustomKeyCodes;
import unnamed.PreferenceKeys;

/**
 * The IME's command keys (editor action, settings, the IME menu, voice input) and the completions
 * an application supplies, through the IME service as its host starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleInputMethodServiceCommandsTest.VoiceImeHost.class)
public class GoogleInputMethodServiceCommandsTest {
  /**
   * `VoiceImeHost` reports no subtypes for input methods in this package, so the IME under test is
   * never taken for a voice IME; `listThisIme` registers the IME under this package.
   */
  private static final String PACKAGE = "com.google.android.apps.inputmethod.cantonese";
  /**
   * Package of the voice input method made up for the voice test; its class name is built from it.
   */
  private static final String VOICE_PACKAGE = "com.google.android.testvoice";

  /**
   * The shadow's fields are static and outlive a test, so a voice subtype or a recorded switch
   * from one test would otherwise leak into the next.
   */
  @Before
  public void setUp() {
    VoiceImeHost.voiceSubtype = null;
    VoiceImeHost.switchedTo = null;
    VoiceImeHost.switchedSubtype = null;
  }

  @Test
  public void enterKeyPerformsTheEditorsActionAndClearKeyEmptiesTheField() {
    // The field's action is GO, so the enter key is labelled "Go" and should send that action.
    ImeTestHost host = ImeTestHost.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
    final List<Integer> actions = new ArrayList<Integer>();
    // The listener records each action id and returns true to consume it, so the list shows what
    // reached the field.
    host.field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        actions.add(actionId);
        return true;
      }
    });

    host.tap(host.shownKey("Go"));

    // Exactly one action, and it is GO; a repeated or different action fails the comparison.
    assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO), actions);

    // The clear key empties the field.
    host.field.setText("nei hou");
    // The key code is sent with null as its data, as for the other command keys.
    host.pressSoftKey(CustomKeyCodes.CLEAR_TEXT, null);
    assertEquals("", host.text());
  }

  @Test
  public void settingsKeyAndMenuOpenSettingsOnceSetupIsComplete() {
    // Listed before the start, so the IME can find its own settings activity in the manager's
    // list.
    listThisIme();
    ImeTestHost host = ImeTestHost.start();
    // Anything launched during start is discarded, so a later null means the key launched nothing.
    drainStartedActivities(host);

    // Before the device's setup is complete, neither the key nor the menu offers settings.
    host.pressSoftKey(CustomKeyCodes.LAUNCH_PREFERENCES, null);
    assertNull(shadowOf(host.ime).getNextStartedActivity());
    host.tapKey(R.id.key_settings);
    // Before setup is complete, the menu that opens has a single item.
    assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

    // A value of 1 for this secure setting marks the device's setup as complete.
    Settings.Secure.putInt(host.ime.getContentResolver(), "user_setup_complete", 1);
    host.pressSoftKey(CustomKeyCodes.LAUNCH_PREFERENCES, null);
    Intent started = shadowOf(host.ime).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

    host.tapKey(R.id.key_settings);
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    CharSequence[] items = shadowOf(menu).getItems();
    // After setup, the menu has two items, and the second (index 1) opens the settings.
    assertEquals(2, items.length);
    shadowOf(menu).clickOnItem(1);
    // The click's work is posted, so the looper must go idle before the started activity is read.
    ImeTestHost.awaitIdle();
    started = shadowOf(host.ime).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void voiceKeyShowsWithAVoiceImeAndSwitchesToItOrSaysThereIsNone() {
    ImeTestHost host = ImeTestHost.start();
    // With no voice input method enabled, the voice key is hidden; this host is stopped and a new
    // one is started after the voice IME is listed.
    assertFalse(host.inputView().findViewById(R.id.key_voice).isShown());
    host.stop();

    // Package, class name, label and no settings activity.
    InputMethodInfo voiceIme = new InputMethodInfo(VOICE_PACKAGE, VOICE_PACKAGE + ".VoiceIme",
        "Voice", null);
    VoiceImeHost.voiceSubtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
        .setSubtypeMode("voice").setSubtypeLocale("zh_HK").build();
    InputMethodManager manager =
        RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
    // The voice IME is enabled before the second start, so that host shows the voice key.
    shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(voiceIme));
    host = ImeTestHost.start();
    host.tapKey(R.id.key_voice);
    // The shadow recorded a switch to the voice IME's id with the very subtype object it handed
    // out.
    assertEquals(voiceIme.getId(), VoiceImeHost.switchedTo);
    assertSame(VoiceImeHost.voiceSubtype, VoiceImeHost.switchedSubtype);
    // A successful switch shows no error dialog.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    // The voice input method is turned off while the key shows.
    VoiceImeHost.switchedTo = null;
    // The enabled list is emptied while the key still shows, so the next tap finds no voice IME.
    shadowOf(manager).setEnabledInputMethodInfoList(Collections.<InputMethodInfo>emptyList());
    host.tapKey(R.id.key_voice);
    AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(host.ime.getString(PreferenceKeys.voiceImeErrorMessage),
        shadowOf(error).getMessage().toString());
    // The error dialog comes instead of a switch, so nothing is recorded.
    assertNull(VoiceImeHost.switchedTo);
  }

  @Test
  public void appCompletionsShowAsCandidatesAndChoosingOneEntersIt() {
    ImeTestHost host = ImeTestHost.start();
    // Each completion gets an id, its position and its text; positions 0 and 1 give the order of
    // the candidates.
    host.ime.onDisplayCompletions(new CompletionInfo[] {
        new CompletionInfo(1, 0, "foo"), new CompletionInfo(2, 1, "food")});
    // Lets the completions reach the candidate view before it is read.
    host.settle();

    assertEquals(Arrays.asList("foo", "food"), host.candidates());
    host.chooseCandidate("food");
    assertEquals("food", host.text());
  }

  /**
   * Each call removes one queued activity, so the empty loop runs until the queue returns null.
   */
  private static void drainStartedActivities(ImeTestHost host) {
    while (shadowOf(host.ime).getNextStartedActivity() != null) {
    }
  }

  /** Lists this IME, with its settings activity, among the input methods of the host. */
  private static void listThisIme() {
    // Context whose input method manager the shadow list is set on.
    Context context = RuntimeEnvironment.getApplication();
    InputMethodInfo thisIme = new InputMethodInfo(PACKAGE,
        CantoneseInputMethodService.class.getName(), "Cantonese",
        SettingsActivity.class.getName());
    shadowOf(context.getSystemService(InputMethodManager.class))
        .setInputMethodInfoList(Collections.singletonList(thisIme));
  }

  /**
   * The host's input method manager with the enabled subtypes of the enabled input methods: the
   * one voice subtype set here for every input method outside this package; switching to an
   * input method and subtype is recorded.
   */
  @Implements(InputMethodManager.class)
  public static class VoiceImeHost extends ShadowInputMethodManager {
    /**
     * Subtype returned for every other package; null makes every query return an empty list.
     */
    static InputMethodSubtype voiceSubtype;
    /**
     * Id passed to the last switch request, or null if no switch was requested since the last
     * reset.
     */
    static String switchedTo;
    static InputMethodSubtype switchedSubtype;

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi,
        boolean allowsImplicitlyEnabledSubtypes) {
      // Returns an empty list for a null info or this package, and for every input method while no
      // voice subtype is set.
      if (voiceSubtype == null || imi == null || PACKAGE.equals(imi.getPackageName())) {
        return Collections.emptyList();
      }
      return Collections.singletonList(voiceSubtype);
    }

    /**
     * Records the id and subtype without switching anything, so the test can read what the IME
     * asked for.
     */
    @Implementation
    protected void setInputMethodAndSubtype(IBinder token, String id, InputMethodSubtype subtype) {
      switchedTo = id;
      switchedSubtype = subtype;
    }
  }
}
