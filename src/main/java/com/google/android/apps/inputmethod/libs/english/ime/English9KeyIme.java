/*
 * Nine-key English input on top of EnglishIme. Each decode key is turned into a single-letter key
 * event, and symbol mode shows a fixed list of 32 symbols as candidates. The symbolMode flag links
 * handle, selectTextCandidate and requestCandidates: while it is set, candidates come from the
 * static symbol list and a user pick commits the symbol directly. Activation always clears the
 * flag, and shift state from keyboard state changes decides the letter case.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.Candidate;
import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.CandidateList;
import unnamed.DecoderConfig;
import unnamed.InputLock;
import unnamed.KeyboardLayoutRegistry;
import unnamed.ModifierUtils;
import unnamed.DisplayMode;

public class English9KeyIme extends EnglishIme {

  private static String[] SPECIAL_SYMBOLS = {
      "@", ".", ",", "?", "!", "~", ":", ";",
      "'", "\"", "`", "#", "$", "%", "^", "&", "*", "(", ")",
      "-", "_", "=", "+", "/", "\\", "|",
      "[", "]", "{", "}", "<", ">",
  };

  /**
   * Built once by the static block below and shared by every instance, with one text candidate per
   * symbol in list order.
   */
  private static CandidateList symbolCandidates = new CandidateList();
  static {
    CandidateList candidates = symbolCandidates;
    String[] symbols = SPECIAL_SYMBOLS;
    // Reserves room for all symbols up front so the adds below do not grow the list step by step.
    candidates.ensureCapacity(candidates.size() + symbols.length);
    Candidate.Builder cBuilder = new Candidate.Builder();
    for (String symbol : symbols) {
      cBuilder.candidate().text = symbol;
      candidates.add(cBuilder.build());
    }
  }

  private boolean symbolMode;
  private boolean uppercase;

  @Override
  public void onActivate(EditorInfo editorInfo) {
    symbolMode = false;
    super.onActivate(editorInfo);
  }

  @Override
  protected final DecoderConfig createDecoderConfig(EditorInfo editorInfo) {
    DecoderConfig config = super.createDecoderConfig(editorInfo);
    config.layoutType = 1;
    config.inputType = 2;
    config.showSuggestions = true;
    config.spellCheck = false;
    return config;
  }

  @Override
  public void onKeyboardStateChanged(long oldStates, long newStates) {
    super.onKeyboardStateChanged(oldStates, newStates);
    // Read by handle to upper-case mapped letters while shift is on.
    uppercase = ModifierUtils.isShiftOn(newStates);
  }

  @Override
  public boolean handle(Event event) {
    boolean result = false;
    // Any event in symbol mode first leaves the mode and is then handled normally, because result
    // stays false; pressing the -10021 key again therefore exits instead of re-entering.
    if (symbolMode) {
      symbolMode = false;
      mImeDelegate.textCandidatesUpdated(false);
    } else if (event.keyDatas[0].code == -10021) {
      symbolMode = true;
      mImeDelegate.textCandidatesUpdated(true);
      result = true;
    }
    if (!result) {
      KeyData keyData = event.keyDatas[0];
      // For a decode key with code 9–16, the first registry code becomes the letter. For example,
      // a first code of 'c' gives key code 2+29=31 and text "c", or "C" with shift on.
      if (keyData.keyCode >= 9 && keyData.keyCode <= 16 && keyData.intention == DisplayMode.DECODE) {
        Event newEvent = Event.copy(event);
        KeyboardLayoutRegistry registry = KeyboardLayoutRegistry.getInstance();
        int[] keyCodes = registry.getCodes(keyData.keyCode);
        // Builds a one-character string from the first code point only.
        String text = new String(keyCodes, 0, 1);
        if (uppercase) {
          text = text.toUpperCase();
        }
        // Letter key codes start at 29 for 'a'.
        int newKeyCode = keyCodes[0] - 'a' + 29;

        newEvent.keyDatas[0] = new KeyData(newKeyCode, keyData.intention, text);
        result = super.handle(newEvent);
      } else if (keyData.intention == DisplayMode.COMMIT || keyData.keyCode >= 29 && keyData.keyCode <= 54) {
        Event newEvent = Event.copy(event);
        newEvent.setPoint(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        result = super.handle(newEvent);
      } else {
        result = super.handle(event);
      }
    }
    return result;
  }

  @Override
  public void selectTextCandidate(Candidate candidate, boolean chosenByUser) {
    if (symbolMode) {
      if (chosenByUser) {
        // Finishing composition, committing the symbol and updating the context run as one batch
        // edit under the shared input lock.
        synchronized (InputLock.LOCK) {
          mImeDelegate.beginBatchEdit();
          mImeDelegate.finishComposingText();
          mImeDelegate.commitText(candidate.text, false, 1);
          updateInputContext(false, true);
          mImeDelegate.endBatchEdit();
        }
        // Only a user pick leaves symbol mode; non-user selections in symbol mode are ignored.
        symbolMode = false;
        mImeDelegate.textCandidatesUpdated(false);
      }
    } else {
      super.selectTextCandidate(candidate, chosenByUser);
    }
  }

  @Override
  public void requestCandidates(int maxCandidates) {
    if (!symbolMode) {
      super.requestCandidates(maxCandidates);
    } else {
      // All symbols are appended at once, with no default candidate and no flag for more.
      mImeDelegate.appendTextCandidates(symbolCandidates, null, false);
    }
  }

  @Override
  protected boolean computeShouldShowSuggestions(EditorInfo attr) {
    // Suggestions are always shown, whatever the editor attributes.
    return true;
  }

}
