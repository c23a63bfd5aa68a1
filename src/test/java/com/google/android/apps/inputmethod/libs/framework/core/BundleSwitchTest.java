package com.google.android.apps.inputmethod.libs.framework.core;

import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.layOut;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.press;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.shownKey;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.shownKeyLabels;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.tap;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.tapKey;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSingletons;
import unnamed.CustomKeyCodes;

/** Switching input bundles and languages, and the dashboard, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class BundleSwitchTest {

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  @Test
  public void bundleAndLanguageKeysSwitchAndTheChoiceIsKept() {
    ImeTestHost host = ImeTestHost.start();
    assertEquals("cantonese_jyutping", bundleId(host));

    tapKey(host, R.id.key_next_bundle);
    assertEquals("english_qwerty", bundleId(host));
    assertEquals("english_qwerty", prefs().getString("ACTIVE_IME.SOFT.en", null));
    assertEquals("en", prefs().getString("ACTIVE_LANGUAGE", null));

    // The next language goes back to the bundle last used for it. (Language and dashboard keys
    // are taken only a moment after the last key.)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    press(host, CustomKeyCodes.NEXT_LANGUAGE, null);
    assertEquals("cantonese_jyutping", bundleId(host));
    assertEquals("zh-HK", prefs().getString("ACTIVE_LANGUAGE", null));

    press(host, CustomKeyCodes.SWITCH_INPUT_BUNDLE, "cantonese_stroke");
    assertEquals("cantonese_stroke", bundleId(host));
    assertEquals("cantonese_stroke", prefs().getString("ACTIVE_IME.SOFT.zh-HK", null));

    press(host, CustomKeyCodes.PREVIOUS_INPUT_BUNDLE, null);
    assertEquals("cantonese_jyutping", bundleId(host));

    press(host, CustomKeyCodes.SWITCH_LANGUAGE, "en");
    assertEquals("english_qwerty", bundleId(host));
  }

  @Test
  public void dashboardOffersTheKeyboardsOfTheLanguageUntilOneIsPicked() {
    // The host's current subtype is the IME's Cantonese subtype, which has several keyboards.
    InputMethodSubtype cantonese = new InputMethodSubtype.InputMethodSubtypeBuilder()
        .setSubtypeMode("keyboard").setSubtypeLocale("zh_HK").build();
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class))
        .setCurrentInputMethodSubtype(cantonese);

    ImeTestHost host = ImeTestHost.start();
    layOut(host);
    assertEquals("dashboard", bundleId(host));
    assertTrue(shownKeyLabels(host).containsAll(
        Arrays.asList("Jyutping", "Stroke", "Cangjie", "Handwriting")));
    assertFalse(prefs().getBoolean("USER_SELECTED_KEYBOARD", false));

    tap(host, shownKey(host, "Stroke"));
    assertEquals("cantonese_stroke", bundleId(host));
    assertTrue(prefs().getBoolean("USER_SELECTED_KEYBOARD", false));

    // The dashboard key brings it back; its back key returns to the keyboard.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    press(host, CustomKeyCodes.SWITCH_TO_DASHBOARD, null);
    assertEquals("dashboard", bundleId(host));
    press(host, CustomKeyCodes.PREVIOUS_INPUT_BUNDLE, null);
    assertEquals("cantonese_stroke", bundleId(host));

    // Once a keyboard was picked, a new field starts in it.
    ImeTestHost next = ImeTestHost.start();
    assertEquals("cantonese_stroke", bundleId(next));
  }

  private static String bundleId(ImeTestHost host) {
    return host.ime.getCurrentInputBundle().getSubtypeId();
  }

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }
}
