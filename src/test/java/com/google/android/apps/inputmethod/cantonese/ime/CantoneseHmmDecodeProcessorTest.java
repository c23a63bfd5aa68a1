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

/** Jyutping input in the Cantonese bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class CantoneseHmmDecodeProcessorTest {

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  @Test
  public void syllablesGiveWordAndChoosingItCommitsIt() {
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i)
        .tapKey(R.id.key_h).tapKey(R.id.key_o).tapKey(R.id.key_u);
    System.out.println("TEXT=" + host.text() + " CANDS=" + host.candidates());
    assertTrue(host.candidates().indexOf("你好") >= 0);

    host.chooseCandidate("你好");
    assertEquals("你好", host.text());
  }
}
