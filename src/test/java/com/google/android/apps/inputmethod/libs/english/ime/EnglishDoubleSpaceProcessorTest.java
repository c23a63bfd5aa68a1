/*
 * Checks through a started IME host that, in the English QWERTY bundle, a second space typed after
 * a word and its space becomes a period and a space.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import static org.junit.Assert.assertEquals;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceStore;

/** The double-space rule of the English bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class EnglishDoubleSpaceProcessorTest {

  @Test
  public void secondSpaceAfterAWordGivesAPeriod() {
    PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
        .putBoolean(R.string.pref_key_english_enabled, true);
    ImeTestHost host = ImeTestHost.start().switchToBundle("english_qwerty");

    host.tapKey(R.id.key_h).tapKey(R.id.key_i).tapKey(R.id.key_space);
    assertEquals("hi ", host.text());

    // The rule acts on this second space: "hi " (three characters) becomes "hi. " (four), with the
    // earlier space turned into a period followed by a space.
    host.tapKey(R.id.key_space);
    assertEquals("hi. ", host.text());
  }
}
