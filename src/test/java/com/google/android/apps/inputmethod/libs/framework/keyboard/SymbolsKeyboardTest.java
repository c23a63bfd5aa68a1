package com.google.android.apps.inputmethod.libs.framework.keyboard;

import static org.junit.Assert.assertEquals;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSingletons;
import unnamed.KeyboardType;

/** The symbol keyboard, reached from the Cantonese keyboard through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class SymbolsKeyboardTest {

  @Before
  public void setUp() throws Exception {
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    AppSingletons.tearDown();
  }

  @Test
  public void symbolKeyCommitsItsText() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_symbols);
    assertEquals(KeyboardType.SYMBOL, host.ime.getCurrentInputBundle().getCurrentKeyboardId());
    host.tapKey(R.id.key_sym_comma);
    assertEquals("，", host.text());
    System.out.println("KB after: " + host.ime.getCurrentInputBundle().getCurrentKeyboardId());
  }
}
