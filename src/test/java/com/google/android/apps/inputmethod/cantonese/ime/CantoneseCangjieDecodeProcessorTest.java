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

/** Cangjie input in the Cangjie bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class CantoneseCangjieDecodeProcessorTest {

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  @Test
  public void radicalKeysGiveCharactersAndChoosingOneCommitsIt() {
    ImeTestHost host = ImeTestHost.start().switchToBundle("cantonese_cangjie");

    // 女 弓 木
    host.tapKey(R.id.key_v).tapKey(R.id.key_n).tapKey(R.id.key_d);
    assertEquals("好", host.candidates().get(0));
    assertTrue(host.text().contains("女弓木"));

    host.chooseCandidate("好");
    assertEquals("好", host.text());
  }
}
