/*
 * Drives stroke input through the IME test host on the stroke bundle: tapping key_stroke_h then
 * key_stroke_s must rank 十 first, and choosing it must make 十 the whole text.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import static org.junit.Assert.assertEquals;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stroke input in the stroke bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class HmmStrokeDecodeProcessorTest {

  @Test
  public void strokeKeysGiveCharactersAndChoosingOneCommitsIt() {
    ImeTestHost host = ImeTestHost.start().switchToBundle("cantonese_stroke");

    host.tapKey(R.id.key_stroke_h).tapKey(R.id.key_stroke_s);
    assertEquals("十", host.candidates().get(0));

    host.chooseCandidate("十");
    assertEquals("十", host.text());
  }
}
