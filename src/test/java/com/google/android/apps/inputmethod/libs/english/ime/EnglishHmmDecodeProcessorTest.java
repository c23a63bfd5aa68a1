package com.google.android.apps.inputmethod.libs.english.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** English input in the English bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class EnglishHmmDecodeProcessorTest {

  @Test
  public void lettersGiveWordsAndChoosingOneCommitsItWithAnAutoSpaceBeforeTheNext() {
    // With the default settings.
    ImeTestHost host = ImeTestHost.start().switchToBundle("english_qwerty");

    host.tapKey(R.id.key_h).tapKey(R.id.key_e).tapKey(R.id.key_l);
    assertEquals("hel", host.text());
    assertTrue(host.candidates().contains("hello"));

    host.chooseCandidate("hello");
    assertEquals("hello", host.text());

    // The next word gets a space before it.
    host.tapKey(R.id.key_w);
    assertEquals("hello w", host.text());
  }
}
