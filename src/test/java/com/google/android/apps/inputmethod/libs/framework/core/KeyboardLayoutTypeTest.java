/*
 * Checks that the IME's prime keyboard type and its current input bundle follow the hardware
 * keyboard's configuration: its kind, and whether it is exposed. The first test changes the
 * configuration while the service runs and hides the keyboard again. The other tests use
 * `startWithHardKeyboard`, which writes the configuration into the application's resources before
 * the host starts. Typing goes through `pressKey` with hardware key codes. Each result is read
 * from the candidates or the field's text. Shift and Alt taps on a QWERTY keyboard switch bundles
 * and open the smiley keyboard.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.KeyboardLayoutType;
import unnamed.KeyboardType;
import unnamed.PreferenceStore;

/**
 * The prime keyboard type follows the device's hardware keyboard, through the IME service: an
 * exposed 12-key keyboard makes it HARD_12KEYS, for which the app has an English T9 bundle, an
 * exposed QWERTY keyboard HARD_QWERTY, for which it has a Jyutping and an English bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTypeTest {

  @Test
  public void exposedTwelveKeyKeyboardIsTheHardTwelveKeyTypeUntilHidden() {
    // With no hardware keyboard in the configuration, the prime type is SOFT.
    ImeTestHost host = ImeTestHost.start();
    assertEquals(KeyboardLayoutType.SOFT, host.ime.getPrimeKeyboardType());

    // A copy of the running configuration, so only the keyboard kind and its visibility differ.
    Configuration twelveKeys = new Configuration(host.ime.getResources().getConfiguration());
    twelveKeys.keyboard = Configuration.KEYBOARD_12KEY;
    twelveKeys.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
    // The switch that follows the change runs through the looper, so the looper must go idle
    // before the type is read.
    host.ime.onConfigurationChanged(twelveKeys);
    ImeTestHost.awaitIdle();
    assertEquals(KeyboardLayoutType.HARD_12KEYS, host.ime.getPrimeKeyboardType());
    // The input is shown for a hardware keyboard whatever the system asks.
    assertTrue(host.ime.onShowInputRequested(0, false));
    assertEquals("english_hard_12keys", host.ime.getCurrentInputBundle().getSubtypeId());

    // The copy keeps the 12-key kind and only marks it hidden, so the type returns to SOFT and the
    // bundle to Jyutping.
    Configuration hidden = new Configuration(twelveKeys);
    hidden.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
    host.ime.onConfigurationChanged(hidden);
    ImeTestHost.awaitIdle();
    assertEquals(KeyboardLayoutType.SOFT, host.ime.getPrimeKeyboardType());
    assertEquals("cantonese_jyutping", host.ime.getCurrentInputBundle().getSubtypeId());
  }

  @Test
  public void exposedQwertyKeyboardTypesJyutpingWithItsHardwareKeys() {
    ImeTestHost host = startWithHardKeyboard(Configuration.KEYBOARD_QWERTY);
    assertEquals(KeyboardLayoutType.HARD_QWERTY, host.ime.getPrimeKeyboardType());
    assertEquals("cantonese_jyutping_hard_qwerty",
        host.ime.getCurrentInputBundle().getSubtypeId());

    // The six letters n-e-i-h-o-u spell "neihou", whose first candidate should be 你好.
    host.pressKey(KeyEvent.KEYCODE_N).pressKey(KeyEvent.KEYCODE_E).pressKey(KeyEvent.KEYCODE_I)
        .pressKey(KeyEvent.KEYCODE_H).pressKey(KeyEvent.KEYCODE_O).pressKey(KeyEvent.KEYCODE_U);
    assertEquals("你好", host.candidates().get(0));
    // On the hardware keyboard, the digit 1 picks the first candidate.
    host.pressKey(KeyEvent.KEYCODE_1);
    assertEquals("你好", host.text());
  }

  @Test
  public void shiftTapOnQwertyKeyboardSwitchesBetweenJyutpingAndEnglish() {
    ImeTestHost host = startWithHardKeyboard(Configuration.KEYBOARD_QWERTY);

    // A lone tap of left Shift moves to the English hardware bundle; a tap of right Shift later
    // returns to Jyutping.
    host.pressKey(KeyEvent.KEYCODE_SHIFT_LEFT);
    assertEquals("english_hard_qwerty", host.ime.getCurrentInputBundle().getSubtypeId());
    host.pressKey(KeyEvent.KEYCODE_H).pressKey(KeyEvent.KEYCODE_E).pressKey(KeyEvent.KEYCODE_L);
    assertTrue(host.candidates().contains("hello"));
    host.chooseCandidate("hello");
    assertEquals("hello", host.text());

    host.pressKey(KeyEvent.KEYCODE_SHIFT_RIGHT);
    host.pressKey(KeyEvent.KEYCODE_N).pressKey(KeyEvent.KEYCODE_E).pressKey(KeyEvent.KEYCODE_I);
    assertEquals("你", host.candidates().get(0));
  }

  @Test
  public void exposedTwelveKeyKeyboardTypesEnglishT9WithItsDigitKeys() {
    ImeTestHost host = startWithHardKeyboard(Configuration.KEYBOARD_12KEY);
    assertEquals("english_hard_12keys", host.ime.getCurrentInputBundle().getSubtypeId());

    // Each digit key stands for its letters; 0 commits the word with a space.
    host.pressKey(KeyEvent.KEYCODE_4).pressKey(KeyEvent.KEYCODE_3).pressKey(KeyEvent.KEYCODE_5)
        .pressKey(KeyEvent.KEYCODE_5).pressKey(KeyEvent.KEYCODE_6);
    assertEquals("hello", host.candidates().get(0));
    host.pressKey(KeyEvent.KEYCODE_0);
    assertEquals("hello ", host.text());
  }

  @Test
  public void altTapOpensTheSmileyKeyboardWhenItsPreferenceIsOn() {
    ImeTestHost host = startWithHardKeyboard(Configuration.KEYBOARD_QWERTY);
    // With the smiley preference off, an Alt tap leaves the prime keyboard in place.
    host.pressKey(KeyEvent.KEYCODE_ALT_LEFT);
    assertEquals(KeyboardType.PRIME, host.ime.getCurrentInputBundle().getCurrentKeyboardId());

    // Once the preference is on, the next Alt tap opens the smiley keyboard.
    PreferenceStore.getInstance(host.ime).putBoolean(R.string.pref_key_smiley_shortcut, true);
    host.pressKey(KeyEvent.KEYCODE_ALT_LEFT);
    assertEquals(KeyboardType.SMILEY, host.ime.getCurrentInputBundle().getCurrentKeyboardId());
    // Opens the faces category so the ";-)" key is shown.
    host.tapKey(R.id.key_subcat_faces);
    host.tap(host.shownKey(";-)"));
    assertEquals(";-)", host.text());
  }

  /** Starts the IME on a device whose hardware keyboard of the given kind is exposed. */
  private static ImeTestHost startWithHardKeyboard(int keyboard) {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.keyboard = keyboard;
    configuration.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
    // The application's resources are updated before the start, so the service reads an exposed
    // keyboard of this kind from its first configuration.
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return ImeTestHost.start();
  }
}
