/*
 * Turns Latin letter keystrokes into English words through an HMM engine wrapper, mirroring each
 * accepted keystroke in inputBuffer so committed text and candidates are case-matched against what
 * was typed. onHandleEvent routes each key: letters feed the engine and refresh the composing
 * display, while space, enter and other keys with an intention commit through commitComposingText.
 * A commit may add the converted text to the user dictionary and keep it in lastConvertedText, so
 * a delete right after can lower that count again. initialize must run before key handling, since
 * it creates the dictionary accessor and composing renderer used later.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeProcessorDelegate;
import com.google.android.apps.inputmethod.libs.hmm.AbstractConvertedComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmDecodeProcessor;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.ConvertedComposingText;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineInterface;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import java.util.Iterator;
import java.util.regex.Pattern;

import unnamed.CaseMatchingIterator;
import unnamed.CompletionCandidate;
import unnamed.ConvertedTextRendererV1;
import unnamed.CustomKeyCodes;
import unnamed.DeleteMode;
import unnamed.EditorInfoUtils;
import unnamed.EnglishHmmEngineFactory;
import unnamed.ImeKeyConfig;
import unnamed.KeyAction;
import unnamed.KeyCodes;
import unnamed.KeyEventBuilder;
import unnamed.DisplayMode;
import unnamed.KeyboardMode;
import unnamed.KeyTarget;
import unnamed.Logger;
import unnamed.MenuIds;
import unnamed.UnderlinedComposingTextRenderer;

/**
 * Main HMM decode processor for English input.
 * Handles keyboard input and converts it to English words using HMM engine.
 */
public class EnglishHmmDecodeProcessor extends AbstractHmmDecodeProcessor {

  /**
   * matches() needs the whole key data string to be one ASCII letter, so data such as "ab" or "é"
   * is rejected.
   */
  private static final Pattern LATIN_LETTER_PATTERN = Pattern.compile("[a-zA-Z]");

  /**
   * The input keystroke buffer from user.
   */
  public final StringBuilder inputBuffer = new StringBuilder();

  /**
   * Adds counts on commit, decreases a count on delete-after-commit, and removes entries when a
   * candidate is deleted.
   */
  private MutableDictionaryAccessorInterface userDictionaryAccessor;
  /**
   * Draws the composing text while typing; it shows mistakes only when auto-commit is on, which is
   * reset on each activation.
   */
  private UnderlinedComposingTextRenderer composingTextRenderer;
  /**
   * Used only at commit time; the converted text, tokens and language ids for the dictionary
   * update are read back from it.
   */
  private final AbstractConvertedComposingTextRenderer convertedTextRenderer =
      new ConvertedTextRendererV1();
  /**
   * The last commit that was added to the user dictionary; it is cleared by the next letter,
   * commit, activation or selection change from KeyTarget.OTHER, so a delete can undo only that
   * one count.
   */
  private ConvertedComposingText lastConvertedText;
  /**
   * Set per editor on activation; when false, letter keys skip decoding and reach the generic
   * intention branch instead.
   */
  private boolean isEnglishEnabled;
  /**
   * Gates the extra space added to unconfident commits.
   */
  private boolean isAutoCommitEnabled;

  /**
   * Must run before any key handling: commitComposingText uses the accessor created here without a
   * null check.
   */
  @Override
  public void initialize(Context context, IImeProcessorDelegate imeProcessorDelegate,
      ImeKeyConfig config) {
    super.initialize(context, imeProcessorDelegate, config);

    userDictionaryAccessor = getHmmEngineFactory().createMutableDictionaryAccessor(
        AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY);
    composingTextRenderer = new UnderlinedComposingTextRenderer(mContext, inputBuffer);
  }

  @Override
  protected void onImeActivate(EditorInfo editorInfo) {
    super.onImeActivate(editorInfo);

    isEnglishEnabled = shouldEnableEnglish(editorInfo);
    // Auto-commit defaults to off when the preference is missing, and is forced off whenever
    // English itself is disabled.
    isAutoCommitEnabled = isEnglishEnabled
        && mPreferences.getBoolean(MenuIds.autoCommitPreference, false);
    composingTextRenderer.setShowMistake(isAutoCommitEnabled);
    // Clearing here keeps a delete in the new editor from decreasing a count for a word committed
    // in the previous one.
    lastConvertedText = null;
  }

  /**
   * Returns whether English input should be enabled for this editor.
   */
  protected boolean shouldEnableEnglish(EditorInfo editorInfo) {
    return EditorInfoUtils.isTextEditor(editorInfo) &&
        mPreferences.getBoolean(MenuIds.englishEnabledPreference);
  }

  @Override
  protected void onFinishComposing() {
    // Pending text is committed as FINISH_INPUT, so it still reaches metrics and the user
    // dictionary.
    commitComposingText(KeyAction.FINISH_INPUT);
  }

  /**
   * Commits the current composing text.
   *
   * @return True if there was composing text to commit
   */
  protected final boolean commitComposingText(KeyAction commitAction) {
    boolean whetherCommitted = false;

    if (isComposing()) {
      // Reset first so that a commit not added to the dictionary leaves nothing for a later delete
      // to undo.
      lastConvertedText = null;
      // Accepts a candidate that was only highlighted, so the text read below reflects it.
      mHmmEngineWrapper.selectHighlightedCandidate();
      // Only isConfident is used from this result; the committed text is read from
      // convertedTextRenderer after this call.
      IHmmEngineWrapper.ComposingText composingText =
          mHmmEngineWrapper.getComposingText(convertedTextRenderer);
      final ConvertedComposingText convertedComposingText =
          convertedTextRenderer.getConvertedComposingText();

      // inputBuffer still holds this word's keystrokes here; it is emptied only by the reset after
      // the commit.
      CharSequence sequenceToCommit = CaseMatchingIterator
          .matchCase(convertedComposingText.text, inputBuffer);

      // Track the commit
      if (mUserMetrics != null && mUserMetrics.isTrackerStarted()) {
        trackCommitTextAndFinish(commitAction,
            mHmmEngineWrapper.getNumberOfCandidateSelections(),
            mHmmEngineWrapper.getComposingSourceText().length(),
            sequenceToCommit.length(), mHmmEngineWrapper.getComposingTokenTypes(),
            mHmmEngineWrapper.getComposingTokenLanguages(), false);
      }

      // Add to user dictionary only if every token has language id 0
      boolean isAddingToUserDictionary = true;
      // An empty languageIds array leaves the flag true, so such text is still offered to the
      // dictionary.
      for (int languageId : convertedComposingText.languageIds) {
        if (languageId != 0) {
          isAddingToUserDictionary = false;
          break;
        }
      }

      // lastConvertedText is kept only when addCount succeeds, so a later delete never decreases a
      // count that was never added.
      if (isAddingToUserDictionary
          && userDictionaryAccessor.addCount(convertedComposingText.tokens,
              convertedComposingText.languageIds, convertedComposingText.text, 1,
              convertedComposingText.isFullMatch)) {
        lastConvertedText = convertedComposingText;
      }

      // Example: with auto-commit on, space on an unconfident non-empty conversion commits with
      // the extra space; picking a candidate or a confident conversion never adds it.
      boolean shouldAddAutoCommitSpace = isAutoCommitEnabled
          && !TextUtils.isEmpty(sequenceToCommit)
          && !composingText.isConfident
          && commitAction != KeyAction.SELECT_CANDIDATE;

      commitTextAndResetInternalStates(sequenceToCommit.toString(),
          shouldAddAutoCommitSpace);
      whetherCommitted = true;
    }
    return whetherCommitted;
  }

  @Override
  protected boolean onHandleEvent(KeyEventBuilder keyEvent) {
    boolean handled = false;
    // Only the first key data entry decides routing; the full keyData and scores arrays still go
    // to the engine in inputKeyEvent.
    KeyData keyData = keyEvent.keyData[0];
    int metaKeyMask = keyEvent.metaKeyMask;

    // Branch order matters: shift and modifier keys are tested before delete, enter and space, and
    // letters reach decoding only after those.
    if (isIgnoredKey(keyData)) {
      handled = handleIgnoredKey();
    } else if (keyData.keyCode == KeyEvent.KEYCODE_DEL) {
      handled = handleDeleteKey();
    } else if (keyData.keyCode == KeyEvent.KEYCODE_ENTER) {
      // Commits but leaves handled false, so enter is reported as unhandled.
      commitComposingText(KeyAction.ENTER);
    } else if (keyData.keyCode == KeyEvent.KEYCODE_SPACE ||
        keyData.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      handled = handleSpaceKey();
    } else if (isEnglishEnabled && keyData.intention == DisplayMode.DECODE &&
        isLatinLetterKey(keyData)) {
      // A letter always counts as handled, but the display is refreshed only when the engine
      // accepted it.
      lastConvertedText = null;
      onDecodeStart();
      if (inputKeyEvent(keyEvent)) {
        refreshComposingDisplay();
      }
      onDecodeEnd();
      handled = true;
    } else if (keyData.intention != null) {
      // Any other key with an intention ends the current word first; only special key codes then
      // commit their string data and are consumed.
      commitComposingText(KeyAction.PUNCTUATION);
      if (KeyCodes.isSpecialKeyCode(keyData.keyCode)) {
        commitText((String) keyData.data);
        handled = true;
      }
    }

    return handled;
  }

  /**
   * Handles delete key press.
   *
   * @return Whether the key is handled or not
   */
  protected boolean handleDeleteKey() {
    boolean hasComposingText = false;

    if (isComposing()) {
      hasComposingText = true;
      // Undoing a token candidate choice comes first; only when none is selected does delete
      // remove the last raw input.
      if (!mHmmEngineWrapper.unselectTokenCandidate()) {
        if (mHmmEngineWrapper.deleteLastInput(false)) {
          // Drops a whole-candidate selection left on the shortened input.
          if (mHmmEngineWrapper.isAllInputConverted(true)) {
            mHmmEngineWrapper.unselectCandidate();
          }
          // Keep inputBuffer in sync
          if (inputBuffer.length() > 0) {
            // Trims one character to mirror the single input the engine removed; the length check
            // avoids a negative length.
            inputBuffer.setLength(inputBuffer.length() - 1);
          }
          onDeleteTextWithType(DeleteMode.DELETE_COMPOSING);
        } else {
          mHmmEngineWrapper.unselectCandidate();
        }
      }

      // Deleting the last input ends composition, so state is aborted instead of redrawn.
      if (mHmmEngineWrapper.isComposing()) {
        refreshComposingDisplay();
      } else {
        onAbortComposing();
      }
    }

    if (!hasComposingText) {
      // With candidates shown but nothing composing, delete only clears them and is consumed.
      if (hasTextCandidates()) {
        resetInternalStates();
      } else {
        onDeleteTextWithType(DeleteMode.DELETE_RESULT);
        resetInternalStates();
        // Delete right after a dictionary-adding commit undoes one count for that word, then
        // forgets it so a second delete does not decrease it again.
        if (lastConvertedText != null) {
          // Decrease the count of the deleted word in the user dictionary
          if (userDictionaryAccessor != null) {
            userDictionaryAccessor.decreaseCount(lastConvertedText.tokens,
                lastConvertedText.languageIds, lastConvertedText.text, 1);
          }
          lastConvertedText = null;
        }
        // Unlike the other delete paths, this reports the key as unhandled.
        return false;
      }
    }

    return true;
  }

  /**
   * Handles space key press.
   *
   * @return Whether the key is handled or not
   */
  protected boolean handleSpaceKey() {
    // When nothing was composing, state such as inputBuffer is still cleared; the method always
    // returns false, so space is reported unhandled.
    if (!commitComposingText(KeyAction.SPACE)) {
      resetInternalStates();
    }
    return false;
  }

  /**
   * Returns whether a key should be ignored by this processor.
   */
  protected boolean isIgnoredKey(KeyData keyData) {
    // Shift-state keys go to handleIgnoredKey, so they neither commit nor change composing text.
    return KeyEvent.isModifierKey(keyData.keyCode) ||
        keyData.keyCode == CustomKeyCodes.SHIFT_LOCK ||
        keyData.keyCode == CustomKeyCodes.SHIFT_OFF;
  }

  /**
   * Handles ignored keys.
   *
   * @return Whether the key is handled or not
   */
  protected boolean handleIgnoredKey() {
    return false;
  }

  @Override
  protected boolean onSelectTextCandidate(CompletionCandidate candidate, boolean commitNow) {
    boolean handled = false;

    if (candidate != null) {
      // A disabled candidate list means the candidate comes from an older list; it is logged and
      // not handled.
      if (!mHmmEngineWrapper.isCandidateListEnabled()) {
        Logger.e("Older verion of candidates selected");
      } else {
        if (isComposing()) {
          if (!mHmmEngineWrapper.isValidCandidate(candidate)) {
            return handled;
          }
          // Without commitNow, a selection while composing only highlights;
          // selectHighlightedCandidate accepts it at the next commit.
          if (!commitNow) {
            mHmmEngineWrapper.highlightCandidate(candidate);
            return true;
          }

          trackSelectCandidate(candidate, KeyboardMode.DEFAULT);
          mHmmEngineWrapper.selectCandidate(candidate);
          // Committing as SELECT_CANDIDATE keeps the auto-commit space from being added.
          commitComposingText(KeyAction.SELECT_CANDIDATE);
        } else {
          // Outside composition only an immediate commit does anything, and the candidate text is
          // committed without an auto space.
          if (!commitNow) {
            return handled;
          }
          trackSelectCandidate(candidate, KeyboardMode.DEFAULT);
          commitTextAndResetInternalStates(candidate.text.toString(), false);
        }
        handled = true;
      }
    }

    return handled;
  }

  @Override
  protected void onResetInternalStates() {
    super.onResetInternalStates();
    // Emptying the keystroke mirror on each reset restarts case matching and the 100-character cap
    // for the next word.
    inputBuffer.setLength(0);
  }

  /**
   * Checks if the given key is a Latin letter key.
   */
  protected boolean isLatinLetterKey(KeyData keyData) {
    // Non-string key data, including null, is never treated as a letter.
    return keyData.data instanceof String &&
        LATIN_LETTER_PATTERN.matcher((String) keyData.data).matches();
  }

  protected boolean inputKeyEvent(KeyEventBuilder keyEvent) {
    // Caps a word at 100 keystrokes: further letters are dropped but still reported as accepted,
    // so the display refreshes and the key is consumed.
    if (inputBuffer.length() >= 100) {
      // Ignore further input once the buffer holds 100 characters
      return true;
    }

    boolean accepted =
        mHmmEngineWrapper.input(keyEvent.keyData, keyEvent.scores, keyEvent.metaKeyMask);
    // Appends only on acceptance; since the key passed isLatinLetterKey, each accepted input adds
    // exactly one character.
    if (accepted) {
      inputBuffer.append((String) keyEvent.keyData[0].data);
    }
    return accepted;
  }

  protected void refreshComposingDisplay() {
    updateComposingText(getComposingDisplayText());
    if (shouldShowReadingTextCandidates()) {
      updateReadingTextCandidates(mHmmEngineWrapper.getTokenCandidates());
    }
    updateTextCandidates(createCandidateIterator());
  }

  protected CharSequence getComposingDisplayText() {
    IHmmEngineWrapper.ComposingText composingTextDisplay =
        mHmmEngineWrapper.getComposingText(composingTextRenderer);
    return composingTextDisplay.text;
  }

  @Override
  protected void onSelectionChanged(KeyTarget keyTarget, int newSelStart, int candidatesStart,
      int candidatesEnd) {
    // A negative candidates start or end is treated as an invalid composing range.
    boolean isCandidateRangeInvalid = candidatesStart < 0 || candidatesEnd < 0;

    // Selection changes not made by the IME end composition unless the new selection is 0 with a
    // valid range; e.g. newSelStart 5 from the app commits and aborts.
    if (keyTarget != KeyTarget.IME && (newSelStart != 0 || isCandidateRangeInvalid)) {
      doFinishComposingText();
      onAbortComposing();
    }
    // Only KeyTarget.OTHER forgets the last commit, so a later delete leaves the dictionary
    // untouched.
    if (keyTarget == KeyTarget.OTHER) {
      lastConvertedText = null;
    }
  }

  @Override
  protected IHmmEngineWrapper createHmmEngineWrapper() {
    HmmEngineInterface engineInterface = createEngineInterface();
    IHmmEngineWrapper engine = new HmmEngineWrapper(engineInterface);
    // Gives the engine the same user dictionary file name, from the same factory, that
    // userDictionaryAccessor updates.
    engine.addUserDictionaryDataId(getHmmEngineFactory().getMutableDictionaryFileName(
        AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY));
    return engine;
  }

  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return EnglishHmmEngineFactory.get(mContext);
  }

  protected HmmEngineInterface createEngineInterface() {
    return EnglishHmmEngineFactory.get(mContext).getEngineInterface();
  }

  @Override
  protected boolean onDeleteCandidate(CompletionCandidate candidate) {
    boolean handled;
    // Invalid candidates are reported unhandled; a valid one is handled even when nothing is
    // removed.
    if (!mHmmEngineWrapper.isValidCandidate(candidate)) {
      handled = false;
    } else {
      String inputString = mHmmEngineWrapper.getCandidateOriginalText(candidate);
      if (userDictionaryAccessor != null && inputString != null) {
        // The engine list and display change only if the dictionary actually removed the
        // candidate's original input text.
        if (userDictionaryAccessor.remove(inputString)) {
          mHmmEngineWrapper.deleteCandidate(candidate);
          refreshComposingDisplay();
        }
      }
      handled = true;
    }
    return handled;
  }

  @Override
  protected Iterator createCandidateIterator() {
    Iterator it = mHmmEngineWrapper.createCandidateIterator();

    if (it != null) {
      // Wraps the candidates so they are case-matched against inputBuffer like committed text; a
      // null iterator passes through unchanged.
      it = new CaseMatchingIterator(it, inputBuffer);
    }
    return it;
  }
}
