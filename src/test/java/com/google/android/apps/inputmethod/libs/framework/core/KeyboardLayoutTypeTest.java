package com.google.android.apps.inputmethod.libs.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.KeyboardLayoutType;

/**
 * The prime keyboard type follows the device's hardware keyboard, through the IME service: an
 * exposed 12-key keyboard makes it HARD_12KEYS; the input bundles of this app are all soft ones.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTypeTest {

  @Test
  public void exposedTwelveKeyKeyboardIsTheHardTwelveKeyTypeUntilHidden() {
    ImeTestHost host = ImeTestHost.start();
    assertEquals(KeyboardLayoutType.SOFT, host.ime.getPrimeKeyboardType());

    Configuration twelveKeys = new Configuration(host.ime.getResources().getConfiguration());
    twelveKeys.keyboard = Configuration.KEYBOARD_12KEY;
    twelveKeys.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
    host.ime.onConfigurationChanged(twelveKeys);
    ImeTestHost.awaitIdle();
    assertEquals(KeyboardLayoutType.HARD_12KEYS, host.ime.getPrimeKeyboardType());
    // The input is shown for a hardware keyboard whatever the system asks; no bundle of this app
    // is a 12-key one.
    assertTrue(host.ime.onShowInputRequested(0, false));
    assertNull(host.ime.getCurrentInputBundle());

    Configuration hidden = new Configuration(twelveKeys);
    hidden.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
    host.ime.onConfigurationChanged(hidden);
    ImeTestHost.awaitIdle();
    assertEquals(KeyboardLayoutType.SOFT, host.ime.getPrimeKeyboardType());
    assertEquals("cantonese_jyutping", host.ime.getCurrentInputBundle().getSubtypeId());
  }
}
