package com.google.android.apps.inputmethod.libs.framework.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.inputmethod.cantonese.FreshProcessPlugin;
import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

  @Test
  public void symbolKeyCommitsAndTheRecentSymbolsKeepIt() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_symbols);
    assertEquals(KeyboardType.SYMBOL, keyboardType(host));

    // The symbol keyboard stays for more symbols.
    host.tapKey(R.id.key_sym_comma);
    host.tapKey(R.id.key_sym_full_stop);
    assertEquals("，。", host.text());
    assertEquals(KeyboardType.SYMBOL, keyboardType(host));

    // The recent symbols show the last one first; one of them commits and returns to the letters.
    host.tapKey(R.id.key_recent);
    assertEquals(KeyboardType.RECENT, keyboardType(host));
    assertEquals(Arrays.asList("。", "，"), recentKeys(host));
    host.tap(host.shownKey("，"));
    assertEquals("，。，", host.text());
    assertEquals(KeyboardType.PRIME, keyboardType(host));

    // Leaving the field saves them; a new service of a new process reads them back.
    host.stop();
    assertTrue(Arrays.asList(host.ime.fileList()).contains("recent_softkeys_cache_1_0_SYMBOL"));
    FreshProcessPlugin.restartProcess();
    ImeTestHost next = ImeTestHost.start();
    next.tapKey(R.id.key_symbols);
    next.tapKey(R.id.key_recent);
    assertEquals(Arrays.asList("，", "。"), recentKeys(next));
  }

  @Test
  public void recentSymbolsPageUpAndDown() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_symbols);
    for (int key : SYMBOL_KEYS) {
      host.tapKey(key);
    }
    host.tapKey(R.id.key_recent);

    // Ten keys a page: the ten last symbols, then the two first.
    assertEquals(Arrays.asList("#", "@", "…", "」", "「", "；", "：", "、", "！", "？"),
        recentKeys(host));
    host.tapKey(R.id.key_page_down);
    assertEquals(Arrays.asList("。", "，"), recentKeys(host));
    host.tapKey(R.id.key_page_up);
    assertEquals("#", recentKeys(host).get(0));
  }

  @Test
  public void emoticonsInSubCategoriesAndTheRecentOnesFirst() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_symbols);
    host.tapKey(R.id.key_emoticons);
    assertEquals(KeyboardType.EMOTICON, keyboardType(host));
    // The first sub category, the recent emoticons, has none yet.
    assertEquals(Arrays.<String>asList(), pageKeys(host));

    // The faces take two pages of ten.
    host.tapKey(R.id.key_subcat_faces);
    assertEquals(Arrays.asList(":-)", ";-)", ":-D", ":-(", ":-P", ":-O", "^_^", "^o^", ">_<", "T_T"),
        pageKeys(host));
    host.tapKey(R.id.key_page_down);
    assertEquals(Arrays.asList("-_-", "o_O"), pageKeys(host));
    host.tapKey(R.id.key_page_up);

    // An emoticon commits and returns to the letters; the recent emoticons have it next time.
    host.tap(host.shownKey(";-)"));
    assertEquals(";-)", host.text());
    assertEquals(KeyboardType.PRIME, keyboardType(host));
    host.tapKey(R.id.key_symbols);
    host.tapKey(R.id.key_emoticons);
    assertEquals(Arrays.asList(";-)"), pageKeys(host));
  }

  /** The labels of the keys on the emoticon page shown (after the two sub category keys). */
  private static List<String> pageKeys(ImeTestHost host) {
    List<String> labels = host.shownKeyLabels();
    List<String> page = labels.subList(2, labels.indexOf("#+="));
    return page.subList(0, page.contains("") ? page.indexOf("") : page.size());
  }

  /** The labels of the recent keys on the page shown. */
  private static List<String> recentKeys(ImeTestHost host) {
    List<String> labels = host.shownKeyLabels();
    // The recent keys come before the row of fixed keys; the empty places of a page have none.
    List<String> recent = labels.subList(0, labels.indexOf("#+="));
    return recent.subList(0, recent.contains("") ? recent.indexOf("") : recent.size());
  }

  private static KeyboardType keyboardType(ImeTestHost host) {
    return host.ime.getCurrentInputBundle().getCurrentKeyboardId();
  }
}
