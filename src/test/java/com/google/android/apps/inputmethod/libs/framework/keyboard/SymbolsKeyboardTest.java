package com.google.android.apps.inputmethod.libs.framework.keyboard;

import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.layOut;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.shownKey;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.shownKeyLabels;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.tap;
import static com.google.android.apps.inputmethod.libs.framework.keyboard.InputViewTouches.tapKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSingletons;
import unnamed.KeyboardType;

/**
 * The symbol keyboard and the recent symbols, reached from the Cantonese keyboard through the IME
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolsKeyboardTest {
  /** The symbol keys of the first two rows, in their order. */
  private static final int[] SYMBOL_KEYS = {R.id.key_sym_comma, R.id.key_sym_full_stop,
      R.id.key_sym_question, R.id.key_sym_exclamation, R.id.key_sym_enumeration_comma,
      R.id.key_sym_colon, R.id.key_sym_semicolon, R.id.key_sym_left_corner,
      R.id.key_sym_right_corner, R.id.key_sym_ellipsis, R.id.key_sym_at,
      R.id.key_sym_number_sign};

  /**
   * The recent keys of each keyboard type are kept for the process, as the service keeps them
   * until it is destroyed; each test starts as a new process.
   */
  @Before
  public void setUp() throws Exception {
    RecentKeyDataManager.saveAndClearAll();
    AppSingletons.setUp();
  }

  @After
  public void tearDown() throws Exception {
    RecentKeyDataManager.saveAndClearAll();
    AppSingletons.tearDown();
  }

  @Test
  public void symbolKeyCommitsAndTheRecentSymbolsKeepIt() {
    ImeTestHost host = ImeTestHost.start();
    tapKey(host, R.id.key_symbols);
    assertEquals(KeyboardType.SYMBOL, keyboardType(host));

    // The symbol keyboard stays for more symbols.
    tapKey(host, R.id.key_sym_comma);
    tapKey(host, R.id.key_sym_full_stop);
    assertEquals("，。", host.text());
    assertEquals(KeyboardType.SYMBOL, keyboardType(host));

    // The recent symbols show the last one first; one of them commits and returns to the letters.
    tapKey(host, R.id.key_recent);
    assertEquals(KeyboardType.RECENT, keyboardType(host));
    assertEquals(Arrays.asList("。", "，"), recentKeys(host));
    tap(host, shownKey(host, "，"));
    assertEquals("，。，", host.text());
    assertEquals(KeyboardType.PRIME, keyboardType(host));

    // Leaving the field saves them; a new service of a new process reads them back.
    host.stop();
    assertTrue(Arrays.asList(host.ime.fileList()).contains("recent_softkeys_cache_1_0_SYMBOL"));
    ImeTestHost next = ImeTestHost.start();
    tapKey(next, R.id.key_symbols);
    tapKey(next, R.id.key_recent);
    assertEquals(Arrays.asList("，", "。"), recentKeys(next));
  }

  @Test
  public void recentSymbolsPageUpAndDown() {
    ImeTestHost host = ImeTestHost.start();
    tapKey(host, R.id.key_symbols);
    for (int key : SYMBOL_KEYS) {
      tapKey(host, key);
    }
    tapKey(host, R.id.key_recent);

    // Ten keys a page: the ten last symbols, then the two first.
    assertEquals(Arrays.asList("#", "@", "…", "」", "「", "；", "：", "、", "！", "？"),
        recentKeys(host));
    tapKey(host, R.id.key_page_down);
    assertEquals(Arrays.asList("。", "，"), recentKeys(host));
    tapKey(host, R.id.key_page_up);
    assertEquals("#", recentKeys(host).get(0));
  }

  @Test
  public void emoticonsInSubCategoriesAndTheRecentOnesFirst() {
    ImeTestHost host = ImeTestHost.start();
    tapKey(host, R.id.key_symbols);
    tapKey(host, R.id.key_emoticons);
    assertEquals(KeyboardType.EMOTICON, keyboardType(host));
    // The first sub category, the recent emoticons, has none yet.
    assertEquals(Arrays.<String>asList(), pageKeys(host));

    // The faces take two pages of ten.
    tapKey(host, R.id.key_subcat_faces);
    assertEquals(Arrays.asList(":-)", ";-)", ":-D", ":-(", ":-P", ":-O", "^_^", "^o^", ">_<", "T_T"),
        pageKeys(host));
    tapKey(host, R.id.key_page_down);
    assertEquals(Arrays.asList("-_-", "o_O"), pageKeys(host));
    tapKey(host, R.id.key_page_up);

    // An emoticon commits and returns to the letters; the recent emoticons have it next time.
    tap(host, shownKey(host, ";-)"));
    assertEquals(";-)", host.text());
    assertEquals(KeyboardType.PRIME, keyboardType(host));
    tapKey(host, R.id.key_symbols);
    tapKey(host, R.id.key_emoticons);
    assertEquals(Arrays.asList(";-)"), pageKeys(host));
  }

  /** The labels of the keys on the emoticon page shown (after the two sub category keys). */
  private static List<String> pageKeys(ImeTestHost host) {
    List<String> labels = shownKeyLabels(host);
    List<String> page = labels.subList(2, labels.indexOf("#+="));
    return page.subList(0, page.contains("") ? page.indexOf("") : page.size());
  }

  /** The labels of the recent keys on the page shown. */
  private static List<String> recentKeys(ImeTestHost host) {
    List<String> labels = shownKeyLabels(host);
    // The recent keys come before the row of fixed keys; the empty places of a page have none.
    List<String> recent = labels.subList(0, labels.indexOf("#+="));
    return recent.subList(0, recent.contains("") ? recent.indexOf("") : recent.size());
  }

  private static KeyboardType keyboardType(ImeTestHost host) {
    return host.ime.getCurrentInputBundle().getCurrentKeyboardId();
  }
}
