/*
 * Drives Cangjie typing through the IME test host on the Cangjie bundle: three radical keys must
 * rank 好 first while the radicals show in the text, and choosing that candidate must leave only 好
 * in the text.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cangjie input in the Cangjie bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class CantoneseCangjieDecodeProcessorTest {

  @Test
  public void radicalKeysGiveCharactersAndChoosingOneCommitsIt() {
    ImeTestHost host = ImeTestHost.start().switchToBundle("cantonese_cangjie");

    // 女 弓 木
    host.tapKey(R.id.key_v).tapKey(R.id.key_n).tapKey(R.id.key_d);
    assertEquals("好", host.candidates().get(0));
    // Only containment is checked, so other text around the radicals would still pass.
    assertTrue(host.text().contains("女弓木"));

    host.chooseCandidate("好");
    assertEquals("好", host.text());
  }
}
