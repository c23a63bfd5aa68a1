/*
 * T9 variant of the English decode processor. Digit keys 2-9 are expanded to their letter sets
 * with mapped scores for the T9 engine. "1" is swallowed, "0" acts as space, and the symbol key
 * shows a fixed list of symbol candidates. Reading candidates are enabled so that selecting a
 * token candidate refines the composition.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineInterface;
import com.google.android.apps.inputmethod.libs.hmm.T9KeyMapping;

import java.util.regex.Pattern;

import unnamed.CompletionCandidate;
import unnamed.EnglishHmmEngineFactory;
import unnamed.KeyEventBuilder;
import unnamed.DisplayMode;
import unnamed.HardwareKeyFilter;
import unnamed.SuggestionList;

/** T9 client for HMM Decode Processor. */
public class EnglishT9HmmDecodeProcessor extends EnglishHmmDecodeProcessor {

  /**
   * Letters and digits 2-9 count as decodable keys; 0 and 1 are handled separately in
   * onHandleEvent.
   */
  private static final Pattern digitOrLetterPattern = Pattern.compile("[a-zA-Z2-9]");

  private static final String[] symbolCharacters = new String[] {
    "@", ".", ",", "?", "!",
    "~", ":", ";", "'", "\"", "`",
    "#", "$", "%", "^", "&", "*", "(", ")", "-", "_", "=", "+",
    "/", "\\", "|", "[", "]", "{", "}", "<", ">",
  };
  /**
   * Filled once when the class loads and shared by every instance.
   */
  private static SuggestionList symbolCandidates = new SuggestionList();
  static {
    symbolCandidates.addRecommendations(symbolCharacters);
  }

  @Override
  protected boolean shouldShowReadingTextCandidates() {
    return true;
  }

  @Override
  protected boolean shouldEnableEnglish(EditorInfo editorInfo) {
    return true;
  }

  @Override
  protected boolean onHandleEvent(KeyEventBuilder keyEvent) {
    KeyData data = keyEvent.keyData[0];

    // Symbol key: shows the symbol candidates.
    if (data.keyCode == -10021) {
      // Composing is finished first so the symbol list replaces any word candidates.
      onFinishComposing();
      updateTextCandidates(symbolCandidates.iterator());
      return true;
    }
    // Space with symbol candidates showing and nothing composing clears them; false lets the space
    // itself go through.
    if (data.keyCode == KeyEvent.KEYCODE_SPACE && !isComposing() && hasTextCandidates()) {
      updateTextCandidates(null); // Removes symbol candidates.
      return false;
    }
    if (data.intention == DisplayMode.DECODE && (data.data instanceof String)) {
      String inputString = (String) data.data;
      if ("1".equals(inputString)) {
        return true; // Eats this character.
      } else if ("0".equals(inputString)) {
        // "0" acts as space: if handleSpaceKey does not consume it, a literal space is committed.
        if (!handleSpaceKey()) {
          commitText(" ");
        }
        return true;
      }
    }
    return super.onHandleEvent(keyEvent);
  }

  @Override
  protected boolean isLatinLetterKey(KeyData data) {
    return (data.data instanceof String)
        && digitOrLetterPattern.matcher((String) data.data).matches();
  }

  @Override
  protected boolean inputKeyEvent(KeyEventBuilder keyEvent) {
    KeyData data = keyEvent.keyData[0];
    // Keys without a T9 mapping, or not meant for decoding, take the parent's path.
    if (data.intention != DisplayMode.DECODE || !T9KeyMapping.containsKey(data)) {
      return super.inputKeyEvent(keyEvent);
    }

    boolean isUpperCase = HardwareKeyFilter.isUpperCase(keyEvent.metaKeyMask);
    KeyData[] mappedKeyData = T9KeyMapping.mapKeyData(data, isUpperCase);

    // Scores from the mapping replace those carried by the key event.
    float[] scores = T9KeyMapping.mapScores(data);
    boolean accepted = mHmmEngineWrapper.input(mappedKeyData, scores, keyEvent.metaKeyMask);
    if (accepted) {
      // Only the first mapped key's data enters inputBuffer, one character per accepted key.
      inputBuffer.append(mappedKeyData[0].data);
    }
    return accepted;
  }

  @Override
  protected boolean onSelectReadingTextCandidate(CompletionCandidate candidate, boolean confirmed) {
    // Only a confirmed, valid token candidate during composition is taken; otherwise false lets
    // other handling proceed.
    if (confirmed && mHmmEngineWrapper.isValidTokenCandidate(candidate) && isComposing()) {
      mHmmEngineWrapper.selectTokenCandidate(candidate);
      refreshComposingDisplay();
      return true;
    }
    return false;
  }

  @Override
  public boolean shouldHandle(KeyEventBuilder keyEvent) {
    // The symbol key code is claimed here so that onHandleEvent receives it.
    return super.shouldHandle(keyEvent)
        || keyEvent.keyData[0].keyCode == -10021;
  }

  @Override
  protected HmmEngineInterface createEngineInterface() {
    return EnglishHmmEngineFactory.getInstance(mContext).createT9Engine();
  }
}
