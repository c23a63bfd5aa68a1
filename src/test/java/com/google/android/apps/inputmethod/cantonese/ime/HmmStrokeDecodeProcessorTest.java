package com.google.android.apps.inputmethod.cantonese.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSingletons;

/** Stroke input in the stroke bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class HmmStrokeDecodeProcessorTest {

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  @Test
  public void strokeKeysGiveCharactersAndChoosingOneCommitsIt() {
    ImeTestHost host = ImeTestHost.start().switchToBundle("cantonese_stroke");

    host.tapKey(R.id.key_stroke_h).tapKey(R.id.key_stroke_s);
    assertEquals("十", host.candidates().get(0));
    // Characters whose stroke order starts with h s come up too.
    assertTrue(host.candidates().contains("下"));
    assertTrue(host.candidates().contains("可"));

    host.chooseCandidate("十");
    assertEquals("十", host.text());
  }
}
