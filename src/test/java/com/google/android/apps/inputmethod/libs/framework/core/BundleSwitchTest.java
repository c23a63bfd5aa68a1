package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CustomKeyCodes;

/** Switching input bundles and languages, and the dashboard, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class BundleSwitchTest {

  @Test
  public void bundleAndLanguageKeysSwitchAndTheChoiceIsKept() {
    ImeTestHost host = ImeTestHost.start();
    assertEquals("cantonese_jyutping", bundleId(host));

    host.tapKey(R.id.key_next_bundle);
    assertEquals("english_qwerty", bundleId(host));
    assertEquals("english_qwerty", prefs().getString("ACTIVE_IME.SOFT.en", null));
    assertEquals("en", prefs().getString("ACTIVE_LANGUAGE", null));

    // The next language goes back to the bundle last used for it. (Language and dashboard keys
    // are taken only a moment after the last key.)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    host.pressSoftKey(CustomKeyCodes.NEXT_LANGUAGE, null);
    assertEquals("cantonese_jyutping", bundleId(host));
    assertEquals("zh-HK", prefs().getString("ACTIVE_LANGUAGE", null));

    host.pressSoftKey(CustomKeyCodes.SWITCH_INPUT_BUNDLE, "cantonese_stroke");
    assertEquals("cantonese_stroke", bundleId(host));
    assertEquals("cantonese_stroke", prefs().getString("ACTIVE_IME.SOFT.zh-HK", null));

    host.pressSoftKey(CustomKeyCodes.PREVIOUS_INPUT_BUNDLE, null);
    assertEquals("cantonese_jyutping", bundleId(host));

    host.pressSoftKey(CustomKeyCodes.SWITCH_LANGUAGE, "en");
    assertEquals("english_qwerty", bundleId(host));
  }

  @Test
  public void dashboardOffersTheKeyboardsOfTheLanguageUntilOneIsPicked() {
    ImeTestHost host = startOnTheFirstDashboard();
    assertTrue(host.shownKeyLabels().containsAll(
        Arrays.asList("Jyutping", "Stroke", "Cangjie", "Handwriting")));
    assertFalse(prefs().getBoolean("USER_SELECTED_KEYBOARD", false));

    host.tap(host.shownKey("Stroke"));
    assertEquals("cantonese_stroke", bundleId(host));
    assertTrue(prefs().getBoolean("USER_SELECTED_KEYBOARD", false));

    // The dashboard key brings it back; its back key returns to the keyboard.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    host.pressSoftKey(CustomKeyCodes.SWITCH_TO_DASHBOARD, null);
    assertEquals("dashboard", bundleId(host));
    host.pressSoftKey(CustomKeyCodes.PREVIOUS_INPUT_BUNDLE, null);
    assertEquals("cantonese_stroke", bundleId(host));

    // Once a keyboard was picked, a new field starts in it.
    ImeTestHost next = ImeTestHost.start();
    assertEquals("cantonese_stroke", bundleId(next));
  }

  @Test
  public void theEnglishKeyOfTheFirstDashboardGivesTheEnglishKeyboard() {
    ImeTestHost host = startOnTheFirstDashboard();

    host.tap(host.shownKey("EN"));
    assertEquals("english_qwerty", bundleId(host));
  }

  /**
   * Starts the IME as at first start: the host's current subtype is the IME's Cantonese subtype,
   * which has several keyboards, and none was picked yet, so the dashboard shows.
   */
  private static ImeTestHost startOnTheFirstDashboard() {
    InputMethodSubtype cantonese = new InputMethodSubtype.InputMethodSubtypeBuilder()
        .setSubtypeMode("keyboard").setSubtypeLocale("zh_HK").build();
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
        .setCurrentInputMethodSubtype(cantonese);
    ImeTestHost host = ImeTestHost.start();
    assertEquals("dashboard", bundleId(host));
    return host;
  }

  private static String bundleId(ImeTestHost host) {
    return host.ime.getCurrentInputBundle().getSubtypeId();
  }

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }
}
