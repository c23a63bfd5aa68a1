package com.google.android.apps.inputmethod.libs.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.CompletionCandidate;
import unnamed.DisplayMode;

/**
 * Types Jyutping through {@link HmmEngineWrapper} into the engine stand-in over the Cantonese word
 * table and a user dictionary.
 */
public class HmmEngineWrapperTest {

  private static final String USER_DICTIONARY = "hmm_engine_wrapper_test_user_dict";

  private File dictionaryFile;
  private HmmEngineWrapper wrapper;

  @Before
  public void setUp() throws Exception {
    dictionaryFile = File.createTempFile("user_dict", null);
    dictionaryFile.delete();
    assertTrue(HmmDataStore.enrollMutableDictionary(USER_DICTIONARY,
        dictionaryFile.getAbsolutePath(), 2, 0));
    wrapper = new HmmEngineWrapper(
        new HmmEngineImpl(HmmDataStore.getWordTable("jyutping_words.tsv"), USER_DICTIONARY));
    wrapper.addUserDictionaryDataId(USER_DICTIONARY);
  }

  @After
  public void tearDown() {
    wrapper.close();
    dictionaryFile.delete();
  }

  private void type(String letters) {
    for (int i = 0; i < letters.length(); i++) {
      String letter = letters.substring(i, i + 1);
      assertTrue(wrapper.input(new KeyData[] {new KeyData(letter.charAt(0), DisplayMode.DECODE,
          letter)}, new float[] {1f}, 0));
    }
  }

  private List<CompletionCandidate> candidates() {
    List<CompletionCandidate> candidates = new ArrayList<CompletionCandidate>();
    for (Iterator it = wrapper.createCandidateIterator(); it.hasNext(); ) {
      candidates.add((CompletionCandidate) it.next());
    }
    return candidates;
  }

  private static List<String> texts(List<CompletionCandidate> candidates, int count) {
    List<String> texts = new ArrayList<String>();
    for (CompletionCandidate candidate : candidates.subList(0,
        Math.min(count, candidates.size()))) {
      texts.add(candidate.text.toString());
    }
    return texts;
  }

  @Test
  public void neihouGivesNeiHou() {
    type("neihou");
    assertTrue(wrapper.isComposing());
    assertEquals("neihou", wrapper.getComposingSourceText());
    assertEquals("你好", candidates().get(0).text.toString());
    assertEquals("你好", wrapper.getConvertedComposingText());
  }

  @Test
  public void partialSyllableGivesCompletions() {
    type("neih");
    assertTrue(texts(candidates(), 3).toString(), texts(candidates(), 3).contains("你好"));
  }

  @Test
  public void syllablesAreReadingCandidates() {
    type("neihou");
    List<String> readings = new ArrayList<String>();
    for (Object candidate : wrapper.getTokenCandidates()) {
      readings.add(((CompletionCandidate) candidate).hint.toString());
    }
    assertEquals("nei", readings.get(0));
  }

  @Test
  public void unmatchedInputComesBackAsLetters() {
    type("xq");
    assertEquals("xq", candidates().get(0).text.toString());
  }

  @Test
  public void selectingTheCandidateConvertsAllInput() {
    type("hoenggong");
    CompletionCandidate first = candidates().get(0);
    assertEquals("香港", first.text.toString());
    wrapper.selectCandidate(first);
    assertTrue(wrapper.isAllInputConverted(true));
    assertEquals("香港", wrapper.getConvertedComposingText());
  }

  @Test
  public void learnedWordRanksFirst() {
    MutableDictionaryAccessorInterface userDictionary = new MutableDictionaryAccessorImpl(
        USER_DICTIONARY, HmmDataStore.getMutableDictionary(USER_DICTIONARY));
    type("neihou");
    assertFalse(texts(candidates(), 1).contains("妳好"));
    wrapper.reset();

    assertTrue(userDictionary.addCount(new String[] {"nei", "hou"}, new int[] {16, 16}, "妳好", 1,
        true));
    type("neihou");
    CompletionCandidate first = candidates().get(0);
    assertEquals("妳好", first.text.toString());
    // Only the user dictionary has it, so the candidate is marked as a learnt one.
    assertTrue(first.autoCommit);
  }
}
