package com.google.android.apps.inputmethod.cantonese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The input method started by its host: it loads its input bundles, shows the Cantonese keyboard
 * and takes hardware keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CantoneseImeStartTest {

  @Test
  public void showsCantoneseKeyboardWithLetterKeys() {
    ImeTestHost host = ImeTestHost.start();

    assertEquals("cantonese_jyutping", host.ime.getCurrentInputBundle().getSubtypeId());
    List<String> labels = host.shownKeyLabels();
    for (char letter = 'a'; letter <= 'z'; letter++) {
      assertTrue("no key " + letter + " in " + labels, labels.contains(String.valueOf(letter)));
    }
  }

  @Test
  public void hardwareLetterReachesDecoder() {
    ImeTestHost host = ImeTestHost.start();

    host.pressKey(KeyEvent.KEYCODE_N);

    // The decoder composes the letter in the field.
    assertEquals(0, BaseInputConnection.getComposingSpanStart(host.field.getText()));
    assertEquals("n", host.text());
  }
}
