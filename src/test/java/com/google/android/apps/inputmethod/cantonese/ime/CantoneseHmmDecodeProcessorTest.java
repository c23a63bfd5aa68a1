/*
 * Drives Jyutping input end to end through ImeTestHost, typing with on-screen taps or hardware key
 * events and reading back the editor text and the candidate lists. The tests cover composing,
 * syllable separators, backspace, the candidate bar's layout, the paged more-candidates area,
 * partial commits and learning. The last tests check that a chosen word is written out when the
 * host stops, when the input ends or on a screen-off broadcast. They then check that it is read
 * back after FreshProcessPlugin restarts the process, so the next host starts from the dictionary
 * files alone.
 */
package com.google.android.apps.inputmethod.cantonese.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.inputmethod.cantonese.FreshProcessPlugin;
import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CantoneseEngineFactory;

/** Jyutping input in the Cantonese bundle, through the IME service. */
@RunWith(RobolectricTestRunner.class)
public class CantoneseHmmDecodeProcessorTest {

  @Test
  public void syllablesGiveWordAndChoosingItCommitsIt() {
    // Each test starts its own host and, without switchToBundle, types on the bundle Jyutping is
    // entered in.
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i)
        .tapKey(R.id.key_h).tapKey(R.id.key_o).tapKey(R.id.key_u);
    // The composing text splits n e i h o u into the syllables nei and hou, with a space between
    // them.
    assertEquals("nei hou", host.text());
    assertEquals("你好", host.candidates().get(0));

    host.chooseCandidate("你好");
    assertEquals("你好", host.text());
    // Words that follow it are offered next.
    assertTrue(host.candidates().contains("耐冇見"));
  }

  @Test
  public void hardwareKeysTypeAndNumberKeyChoosesCandidate() {
    ImeTestHost host = ImeTestHost.start();

    host.pressKey(KeyEvent.KEYCODE_N).pressKey(KeyEvent.KEYCODE_E).pressKey(KeyEvent.KEYCODE_I);
    // The three characters for nei come first and the raw letters last, in this order, because the
    // number keys pick by position.
    assertEquals(Arrays.asList("你", "妳", "尼", "nei"), host.candidates());

    // Digit 2 picks the second entry, index 1 above, so 妳 is committed in place of the
    // composition.
    host.pressKey(KeyEvent.KEYCODE_2);
    assertEquals("妳", host.text());
  }

  @Test
  public void apostropheSeparatesSyllablesAndIsTypedWhenNothingComposes() {
    ImeTestHost host = ImeTestHost.start();

    host.pressKey(KeyEvent.KEYCODE_APOSTROPHE);
    // With nothing composing, the apostrophe is committed as plain text rather than starting a
    // composition.
    assertEquals("'", host.text());

    // Without the separator, s i n g a splits as si nga.
    host.pressKey(KeyEvent.KEYCODE_S).pressKey(KeyEvent.KEYCODE_I).pressKey(KeyEvent.KEYCODE_N)
        .pressKey(KeyEvent.KEYCODE_APOSTROPHE).pressKey(KeyEvent.KEYCODE_G)
        .pressKey(KeyEvent.KEYCODE_A);
    // The committed apostrophe stays in front, and the typed one splits sin from ga, so the
    // composition reads sin' ga.
    assertEquals("'sin' ga", host.text());
    assertEquals("先咁", host.candidates().get(0));

    host.chooseCandidate("先咁");
    // Only the composition is replaced, and the apostrophe committed earlier stays at the start.
    assertEquals("'先咁", host.text());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void candidatesInBarShowWhole() {
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_s);
    ViewGroup bar = (ViewGroup) host.inputView().findViewWithTag("heading_candidates_bar");
    int shown = 0;
    for (int i = 0; i < bar.getChildCount(); i++) {
      View key = bar.getChildAt(i);
      // Hidden keys are skipped, so only shown candidates are counted and measured.
      if (key.getVisibility() != View.VISIBLE) {
        continue;
      }
      // The selection key's label and the text each get their measured width, inside the bar.
      TextView label = (TextView) key.findViewById(R.id.candidate_index_label);
      TextView text = (TextView) key.findViewById(R.id.candidate_text);
      // Labels follow the child index, so the key at index i reads i+1, and a hidden key before a
      // shown one would fail here.
      assertEquals(String.valueOf(i + 1), label.getText().toString());
      assertTrue(label.isShown() && label.getWidth() >= label.getPaint().measureText("1"));
      assertTrue(text.getText() + " cut", text.getWidth() >= text.getPaint().measureText(
          text.getText().toString()) && text.getLineCount() == 1);
      // middleIn's first value is used as the text's centre x within the bar, so adding half the
      // width gives its right edge.
      float right = ImeTestHost.middleIn(bar, text)[0] + text.getWidth() / 2f;
      assertTrue(text.getText() + " beyond the bar", right <= bar.getWidth());
      shown++;
    }
    // Every candidate the host reports has a shown key, and more than three, so the width checks
    // ran on a full bar.
    assertEquals(host.candidates().size(), shown);
    assertTrue(shown > 3);
  }

  @Test
  public void backspaceEditsComposingText() {
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i).tapKey(R.id.key_delete);
    // One delete removes the last letter and leaves ne, whose top candidate is 呢.
    assertEquals("ne", host.text());
    assertEquals("呢", host.candidates().get(0));

    host.tapKey(R.id.key_delete).tapKey(R.id.key_delete);
    // Two more deletes empty the composition, and the candidates go with it.
    assertEquals("", host.text());
    assertTrue(host.candidates().isEmpty());
  }

  @Test
  public void moreCandidatesAreaPagesAndChoosesFromAnyPage() {
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_s);
    // The bar holds 9 candidates for s, and the more-candidates area is not open yet.
    assertEquals(9, host.candidates().size());
    assertTrue(host.moreCandidates().isEmpty());

    host.tapKey(R.id.key_show_more);
    // The rest of the candidates after those of the bar, 24 a page; the letters come last.
    List<String> first = host.moreCandidates();
    // The first page starts right after the bar's nine, with 少 first.
    assertEquals(24, first.size());
    assertEquals("少", first.get(0));

    host.pressKey(KeyEvent.KEYCODE_PAGE_DOWN);
    List<String> second = host.moreCandidates();
    // The raw letter s closes the second page, and no candidate repeats across the two pages.
    assertEquals("s", second.get(second.size() - 1));
    assertTrue(Collections.disjoint(first, second));
    // The last page goes no further; page up goes back.
    host.pressKey(KeyEvent.KEYCODE_PAGE_DOWN);
    assertEquals(second, host.moreCandidates());
    host.pressKey(KeyEvent.KEYCODE_PAGE_UP);
    assertEquals(first, host.moreCandidates());

    // A candidate chosen from the second page is committed just like one from the bar.
    host.pressKey(KeyEvent.KEYCODE_PAGE_DOWN).chooseCandidate("實");
    assertEquals("實", host.text());
  }

  @Test
  public void moreCandidatesAreaReopensOnFirstPageOverTheKeyRows() {
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_s).tapKey(R.id.key_show_more).pressKey(KeyEvent.KEYCODE_PAGE_DOWN)
        .chooseCandidate("實");
    // The next word's area opens on its first page, in the place of the key rows it covers.
    host.tapKey(R.id.key_g).tapKey(R.id.key_show_more);
    // The previous area was left on page two, yet this one opens on page one, with 今 first for g.
    assertEquals("今", host.moreCandidates().get(0));
    View area = host.inputView().findViewWithTag("more_candidates_area");
    // The area takes exactly the height of input_area, the key rows it covers.
    assertEquals(host.inputView().findViewWithTag("input_area").getHeight(), area.getHeight());
  }

  @Test
  public void choosingWordOfFirstSyllableLeavesTheRestComposing() {
    ImeTestHost host = ImeTestHost.start();

    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i)
        .tapKey(R.id.key_h).tapKey(R.id.key_o).tapKey(R.id.key_u);
    host.chooseCandidate("你");
    // Choosing the one-syllable word commits 你 and leaves hou composing with no space, and the
    // candidates then follow hou.
    assertEquals("你hou", host.text());
    assertEquals("好", host.candidates().get(0));

    host.chooseCandidate("好");
    assertEquals("你好", host.text());
  }

  @Test
  public void deletingAPickedPredictionKeepsTheWordLearnedBeforeIt() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i)
        .tapKey(R.id.key_h).tapKey(R.id.key_o).tapKey(R.id.key_u);
    // Commits 你好, then the prediction 多 that is offered after it.
    host.chooseCandidate("你好").chooseCandidate("多");
    // The first delete closes the predictions, the second takes the picked one out.
    host.tapKey(R.id.key_delete).tapKey(R.id.key_delete);
    assertEquals("你好", host.text());
    // Ending the input view saves the dictionaries in a task, and awaitIdle lets that task finish
    // before the file is read.
    host.ime.onFinishInputView(true);
    ImeTestHost.awaitIdle();

    // Opens the user dictionary straight from its file to see what was learned.
    DictionaryAccessor dictionary = new DictionaryAccessor(host.ime,
        CantoneseEngineFactory.getInstance(host.ime), MutableDictionaryType.USER_DICTIONARY);
    MutableDictionaryAccessorInterface.Entry[] learned = dictionary.getAllEntries();
    // Exactly one learned entry, 你好, so the deleted prediction 多 was not kept.
    assertEquals(1, learned.length);
    assertEquals("你好", learned[0].value);
    dictionary.close();
  }

  @Test
  public void wordChosenBeforeRestartRanksFirstAfterIt() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i);
    // Before learning, 你 ranks first for nei, so the final check shows that the choice moved 妳 up.
    assertEquals("你", host.candidates().get(0));
    host.chooseCandidate("妳");
    host.stop();

    // A new process: the dictionaries are read again from their files.
    FreshProcessPlugin.restartProcess();
    host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i);
    // After the restart only the files hold the choice, and 妳 now leads.
    assertEquals("妳", host.candidates().get(0));
  }

  @Test
  public void wordChosenBeforeInputEndsIsKept() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i);
    host.chooseCandidate("妳");
    // Ending the input stops composing, which saves the dictionaries in a task.
    host.ime.onFinishInputView(true);
    // Waits for the saving task so that the files hold the choice before the restart.
    ImeTestHost.awaitIdle();

    FreshProcessPlugin.restartProcess();
    host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i);
    assertEquals("妳", host.candidates().get(0));
  }

  @Test
  public void wordChosenBeforeScreenGoesOffIsKept() {
    ImeTestHost host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i);
    host.chooseCandidate("妳");
    // The screen-off broadcast alone must start the save, since onFinishInputView is not called
    // here.
    host.ime.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    ImeTestHost.awaitIdle();

    // The process ends without the service being destroyed.
    FreshProcessPlugin.restartProcess();
    host = ImeTestHost.start();
    host.tapKey(R.id.key_n).tapKey(R.id.key_e).tapKey(R.id.key_i);
    assertEquals("妳", host.candidates().get(0));
  }
}
