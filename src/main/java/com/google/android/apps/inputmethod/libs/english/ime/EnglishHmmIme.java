/*
 * English input method built on the HMM engine. It routes each key: in editors where decoding is
 * allowed, letters go to the engine, while space, enter, punctuation and candidate selection
 * commit the composing text. A commit picks the highlighted candidate, applies the case of the
 * typed characters and, when every language id of the result is 0, adds it to the user dictionary.
 * Backspace first steps back through candidate selection and engine input; after a commit it can
 * undo that learning. composingBuffer mirrors each accepted key and lastConvertedText holds the
 * last learned commit. initialize must run before onActivate, which builds on the helpers it
 * creates.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.AutoSpaceHelper;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.DoubleSpaceHelper;
import com.google.android.apps.inputmethod.libs.hmm.AbstractConvertedComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmIme;
import com.google.android.apps.inputmethod.libs.hmm.ConvertedComposingText;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineInterface;
import com.google.android.apps.inputmethod.libs.hmm.HmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.IHmmEngineWrapper;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import java.util.Iterator;
import java.util.regex.Pattern;

import unnamed.CompletionCandidate;
import unnamed.MenuIds;
import unnamed.CaseMatchingIterator;
import unnamed.UnderlinedComposingTextRenderer;
import unnamed.EnglishHmmEngineFactory;
import unnamed.ConvertedTextRendererV2;
import unnamed.CustomKeyCodes;
import unnamed.DoubleSpacePeriodDelegate;
import unnamed.KeyboardMode;
import unnamed.KeyAction;
import unnamed.DeleteMode;
import unnamed.EditorInfoUtils;
import unnamed.KeyEventBuilder;
import unnamed.DisplayMode;
import unnamed.KeyCodes;
import unnamed.Logger;
import unnamed.ImeKeyConfig;
import unnamed.KeyTarget;

public class EnglishHmmIme extends AbstractHmmIme implements AutoSpaceHelper.Delegate {

  /**
   * Matched with matches(), so only a single ASCII letter passes; a key whose data is "ab" or "1"
   * is not a letter key.
   */
  private static final Pattern letterPattern = Pattern.compile("[a-zA-Z]");
  /**
   * One committed character after which AutoSpaceHelper may append a space: letters, sentence
   * punctuation and closing brackets. For example '.' matches and '(' does not.
   */
  private static final Pattern appendSpacePattern = Pattern.compile("[a-zA-Z.,;:!?)\\]}]");

  // Whether auto spacing after punctuations is enabled.
  private boolean autoSpaceActive;
  private AutoSpaceHelper autoSpaceHelper;

  // Whether double space for period is enabled.
  private boolean doubleSpaceActive;
  /**
   * Built with ". " as the text that replaces a double space.
   */
  private DoubleSpaceHelper doubleSpaceHelper;

  // Whether letter keys in this editor are decoded by the HMM engine.
  private boolean isEditorEligible;

  // Buffer holding the typed characters of the composing text.
  private StringBuilder composingBuffer = new StringBuilder();

  /**
   * Shares composingBuffer with this class, so resetting the buffer also changes what it renders.
   */
  private UnderlinedComposingTextRenderer composingTextProvider;

  /**
   * Commits add counts through it, backspace after a commit decreases them, and deleteCandidate
   * removes entries.
   */
  private MutableDictionaryAccessorInterface userDictionaryAccessor;

  /**
   * Used only at commit time to obtain the tokens, language ids and text of the converted result.
   */
  private final AbstractConvertedComposingTextRenderer convertedTextRenderer =
      new ConvertedTextRendererV2();

  /**
   * Set from the showMistakes preference in eligible editors; it turns on both mistake display and
   * the auto space after commits the engine is not confident about.
   */
  private boolean autoSpaceOnCommit;

  /** Last committed text that was learnt into the user dictionary. */
  private ConvertedComposingText lastConvertedText;

  protected boolean isAutoSpaceEnabled() {
    // Defaults to enabled when the preference is unset.
    return mPreferences.getBoolean(MenuIds.autoSpace, true);
  }

  /** {@code false} if this HmmIme doesn't provide reading text candidates, {@code true} otherwise. */
  protected boolean useReadingCandidates() {
    return false;
  }

  @Override
  public void initialize(Context context, ImeKeyConfig config, IImeDelegate imeDelegate) {
    super.initialize(context, config, imeDelegate);
    // Helpers are built once here and reused across editors; onActivate only resets them.
    autoSpaceHelper = new AutoSpaceHelper(imeDelegate, this);
    doubleSpaceHelper = new DoubleSpaceHelper(imeDelegate, new DoubleSpacePeriodDelegate(), ". ");
    userDictionaryAccessor =
        getHmmEngineFactory().createMutableDictionaryAccessor(AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY);
    composingTextProvider = new UnderlinedComposingTextRenderer(mContext, composingBuffer);
  }

  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);

    // Recomputed on every activation; it gates decoding, auto spacing and autoSpaceOnCommit.
    isEditorEligible = isEditorEligible(editorInfo);
    autoSpaceActive = isEditorEligible && EditorInfoUtils.isSpacingAllowed(editorInfo) && isAutoSpaceEnabled();
    if (autoSpaceActive) {
      autoSpaceHelper.reset();
    }

    // Unlike auto spacing, this does not depend on decoding eligibility, so double-space-period
    // also works where letters are not decoded.
    doubleSpaceActive = EditorInfoUtils.isSpacingAllowed(editorInfo)
        && mPreferences.getBoolean(MenuIds.doubleSpacePeriod, true /* default */);
    if (doubleSpaceActive) {
      doubleSpaceHelper.resetLastSpaceTime();
    }

    autoSpaceOnCommit = isEditorEligible &&
        mPreferences.getBoolean(MenuIds.showMistakes, false /* default */);
    composingTextProvider.setShowMistake(autoSpaceOnCommit);
    // Cleared so a backspace in a new editor never decreases counts learned in the previous one.
    lastConvertedText = null;
  }

  /**
   * Returns {@code true} if letter keys typed in this editor should be decoded by the HMM engine.
   */
  protected boolean isEditorEligible(EditorInfo info) {
    return EditorInfoUtils.isDecodingAllowed(info)
        &&
        mPreferences.getBoolean(MenuIds.prediction);
  }

  @Override
  public void finishComposing() {
    commitComposingText(KeyAction.FINISH_INPUT);
  }

  /**
   * Commits the composing text and resets all internal states.
   *
   * @return {@code true} if committing happened, {@code false} otherwise
   */
  protected final boolean commitComposingText(KeyAction action) {
    boolean result = false;
    // When nothing is composing, this returns false, which handleSpace uses to decide whether to
    // reset state.
    if (isComposing()) {
      lastConvertedText = null;
      // While app completions are shown, the highlighted engine candidate is not selected, so the
      // engine's current conversion is committed.
      if (!mAppCompletionsHelper.isShowingCompletions()) {
        mHmmEngineWrapper.selectHighlightedCandidate();
      }
      IHmmEngineWrapper.ComposingText composingText =
          mHmmEngineWrapper.getComposingText(convertedTextRenderer);
      ConvertedComposingText convertedComposingText = convertedTextRenderer.getConvertedComposingText();
      // The case typed in composingBuffer is applied to the converted text, and the tracked length
      // below is that of the case-matched text.
      CharSequence text = CaseMatchingIterator.matchCase(convertedComposingText.text, composingBuffer);
      simpleTrackCommitTextAndFinish(action, text.length(), false);

      // An empty languageIds array counts as all zero, so such a commit is still learned.
      boolean isAllOov = true;
      for (int languageId : convertedComposingText.languageIds) {
        if (languageId != 0) {
          isAllOov = false;
          break;
        }
      }

      // lastConvertedText is kept only when addCount reports success, so a later backspace undoes
      // only learning that actually happened.
      if (isAllOov && userDictionaryAccessor.addCount(
              convertedComposingText.tokens, convertedComposingText.languageIds,
              convertedComposingText.text,
              1 /* increaseCount */,
              convertedComposingText.isFullMatch)) {
        lastConvertedText = convertedComposingText;
      }

      // Committing by candidate selection never adds the auto space, nor does an empty or
      // confident result.
      boolean shouldAutoSpace =
          autoSpaceOnCommit
              && !TextUtils.isEmpty(text)
              && !composingText.isConfident
              && action != KeyAction.SELECT_CANDIDATE;
      commitTextAndResetInternalStates(text.toString(), shouldAutoSpace);
      result = true;
    }

    return result;
  }

  @Override
  public boolean handle(KeyEventBuilder keyEvent) {
    mAppCompletionsHelper.rescheduleShow();
    KeyData data = keyEvent.keyData[0];
    int metaKeyMask = keyEvent.metaKeyMask;
    boolean handled = false;

    // Checked before every other branch; if no period is inserted, the space falls through to
    // handleSpace below.
    if (data.keyCode == KeyEvent.KEYCODE_SPACE && doubleSpaceActive
        && doubleSpaceHelper.maybeInsertPeriod()) {
      handled = true; // Means that the input event has been handled.
    } else if (isModifierOrSpecialKey(data)) {
      handled = handleModifierKey();
    } else if (data.keyCode == KeyEvent.KEYCODE_DEL) {
      handled = handleBackspace();
    } else if (data.keyCode == KeyEvent.KEYCODE_ENTER) {
      // handled stays false, so the enter key still reaches the editor after the commit.
      if (!mAppCompletionsHelper.commitPendingCompletion()) {
        commitComposingText(KeyAction.ENTER);
      }
    } else if (data.keyCode == KeyEvent.KEYCODE_SPACE || data.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      handled = handleSpace();
    } else if (isEditorEligible && data.intention == DisplayMode.DECODE && isLetterKey(data)) {
      // A new letter ends the undo window: a later backspace no longer decreases the learned
      // counts. Auto space is applied only before the first letter of a word.
      lastConvertedText = null;
      if (autoSpaceActive && !isComposing()) {
        autoSpaceHelper.applyAutoSpace();
      }
      handled = decodeKeyEvent(keyEvent);
    } else if (data.intention != null) {
      if (!mAppCompletionsHelper.commitPendingCompletion()) {
        commitComposingText(KeyAction.PUNCTUATION);
      }
      if (KeyCodes.isSpecialKeyCode(data.keyCode)) {
        commitText((String) data.data);
        handled = true;
      }
    }
    // Keys left unhandled are still offered to the auto space helper when it is active.
    return handled
        || (autoSpaceActive && autoSpaceHelper.handleKeyData(keyEvent.keyData[0]));
  }

  /**
   * Handles a backspace key.
   *
   * @return {@code true} if the key is consumed
   */
  protected boolean handleBackspace() {
    boolean composing = false;
    if (isComposing()) {
      // Steps are undone newest first: a token candidate selection, then the last engine input. If
      // the deletion leaves all input converted, the candidate selection is also dropped.
      // composingBuffer loses one character per deleted input to stay aligned with the engine.
      if (!mHmmEngineWrapper.unselectTokenCandidate()) {
        if (mHmmEngineWrapper.deleteLastInput(false)) {
          if (mHmmEngineWrapper.isAllInputConverted(true)) {
            mHmmEngineWrapper.unselectCandidate();
          }
          if (composingBuffer.length() > 0) {
            composingBuffer.setLength(composingBuffer.length() - 1);
          }
          onDeleteTextWithType(DeleteMode.DELETE_COMPOSING);
        } else {
          mHmmEngineWrapper.unselectCandidate();
        }
      }
      // If the engine has nothing left to compose, composing is aborted instead of refreshing
      // candidates.
      if (mHmmEngineWrapper.isComposing()) {
        updateCandidates();
      } else {
        abortComposing();
      }
      composing = true;
    }

    if (!composing) {
      // With no composing text and no candidates, false lets the editor delete the character
      // itself, and any learning from the last commit is reverted.
      if (!hasTextCandidates()) {
        // No composing text, no candidates so far, just delete last character.
        onDeleteTextWithType(DeleteMode.DELETE_RESULT);
        resetInternalStates();

        // Undo the user dictionary learning of the last committed text.
        if (lastConvertedText != null) {
          if (userDictionaryAccessor != null) {
            userDictionaryAccessor.decreaseCount(
                lastConvertedText.tokens, lastConvertedText.languageIds, lastConvertedText.text,
                1 /* decreaseCount */);
          }
          lastConvertedText = null;
        }
        return false;
      } else if (mAppCompletionsHelper.isShowingCompletions()) {
        return false;
      } else {
        resetInternalStates();
      }
    }
    return true;
  }

  /**
   * Handles a space key.
   *
   * @return {@code true} if the key is consumed
   */
  protected boolean handleSpace() {
    // Always returns false, so the space character is still inserted after any commit.
    if (!mAppCompletionsHelper.commitPendingCompletion() && !commitComposingText(KeyAction.SPACE)) {
      // Nothing was committed, just reset the states.
      resetInternalStates();
    }
    return false;
  }

  /** Whether the key is a modifier or special key or not. */
  protected boolean isModifierOrSpecialKey(KeyData data) {
    return (KeyEvent.isModifierKey(data.keyCode)
      || data.keyCode == CustomKeyCodes.SHIFT_LOCK
      || data.keyCode == CustomKeyCodes.SHIFT_OFF);
  }

  /** Handles modifier key. */
  protected boolean handleModifierKey() {
    // Modifiers pass through here; subclasses may override to consume them.
    return false;
  }

  @Override
  public void selectTextCandidate(CompletionCandidate candidate, boolean confirmed) {
    // App completions take precedence; if selectCompletion consumes the candidate, the engine is
    // not touched.
    if (candidate != null && !mAppCompletionsHelper.selectCompletion(candidate, confirmed)) {
      if (!mHmmEngineWrapper.isCandidateListEnabled()) {
        Logger.e("Older verion of candidates selected");
      } else if (confirmed) {
        trackSelectCandidate(candidate, KeyboardMode.DEFAULT);
        if (isComposing()) {
          mHmmEngineWrapper.selectCandidate(candidate);
          commitComposingText(KeyAction.SELECT_CANDIDATE);
        } else {
          commitTextAndResetInternalStates(candidate.text.toString(), false);
        }
      } else if (isComposing()) {
        mHmmEngineWrapper.highlightCandidate(candidate);
      }
    }

    // After a confirmed selection has been committed, its text is recorded so auto spacing can
    // follow it.
    if (candidate != null && autoSpaceActive && confirmed && !isComposing()) {
      autoSpaceHelper.recordText(candidate.text);
    }
  }

  @Override
  protected void onResetInternalStates() {
    super.onResetInternalStates();
    // Clearing the buffer with the engine state restarts case matching and the length cap.
    composingBuffer.setLength(0);
  }

  protected boolean isLetterKey(KeyData data) {
    return (data.data instanceof String) && letterPattern.matcher((String) data.data).matches();
  }

  /**
   * Updates internal states to reflect the duration of decoding key event(s).
   *
   * @return {@code true} if this key is consumed by the Ime
   */
  protected boolean decodeKeyEvent(KeyEventBuilder keyEvent) {
    onDecodeStart();

    if (appendAndInput(keyEvent)) {
      updateCandidates();
    }
    onDecodeEnd();
    return true;
  }

  /**
   * Appends the key to the composing buffer and passes it to the engine. Once the buffer reaches
   * its length limit, keys are no longer appended or passed on.
   *
   * @return {@code true} if the candidates should be updated
   */
  protected boolean appendAndInput(KeyEventBuilder keyEvent) {
    // Caps the buffer at 100 typed characters: further keys are dropped, yet true is returned so
    // candidates are refreshed and decodeKeyEvent still consumes the key.
    if (composingBuffer.length() >= 100) {
      return true;
    }
    KeyData data = keyEvent.keyData[0];
    boolean accepted =
        mHmmEngineWrapper.input(keyEvent.keyData, keyEvent.scores, keyEvent.metaKeyMask);
    if (accepted) {
      // Appended only when the engine accepts the key, keeping buffer and engine input the same
      // length.
      composingBuffer.append((String) data.data);
    }
    return accepted;
  }

  protected void updateCandidates() {
    // The composing text is refreshed first, then reading candidates (off unless overridden), then
    // text candidates.
    updateComposingText(getComposingTextString());
    if (useReadingCandidates()) {
      updateReadingTextCandidates(mHmmEngineWrapper.getTokenCandidates());
    }
    updateTextCandidates(createCandidateIterator());
  }

  protected CharSequence getComposingTextString() {
    return mHmmEngineWrapper.getComposingText(composingTextProvider).text;
  }

  @Override
  public void onSelectionChanged(KeyTarget target, int oldSelStart, int oldSelEnd, int newSelEnd) {
    super.onSelectionChanged(target, oldSelStart, oldSelEnd, newSelEnd);
    if (autoSpaceActive) {
      autoSpaceHelper.onSourceChanged(target);
    }
    // A selection change from another target invalidates the undo of the last learning.
    if (target == KeyTarget.OTHER) {
      lastConvertedText = null;
    }
  }

  @Override
  public boolean shouldAppendAutoSpace(char committedCharacter) {
    return appendSpacePattern.matcher(String.valueOf(committedCharacter)).matches();
  }

  @Override
  public boolean shouldPrependAutoSpace(char committedCharacter) {
    return false;
  }

  @Override
  protected IHmmEngineWrapper createHmmEngineWrapper() {
    HmmEngineInterface engine = createHmmEngine();
    IHmmEngineWrapper wrapper = new HmmEngineWrapper(engine);
    // Registers the user dictionary data id by the file name from the same factory that created
    // the accessor.
    wrapper.addUserDictionaryDataId(getHmmEngineFactory().getMutableDictionaryFileName(
        AbstractHmmEngineFactory.MutableDictionaryType.USER_DICTIONARY));
    return wrapper;
  }

  @Override
  protected AbstractHmmEngineFactory getHmmEngineFactory() {
    return EnglishHmmEngineFactory.getInstance(mContext);
  }

  protected HmmEngineInterface createHmmEngine() {
    return EnglishHmmEngineFactory.getInstance(mContext).createEngine();
  }

  @Override
  public void deleteCandidate(CompletionCandidate candidate) {
    String tokenSequence = mHmmEngineWrapper.getCandidateOriginalText(candidate);
    // The candidate leaves the engine and the list is refreshed only if the dictionary removal
    // succeeded.
    if (userDictionaryAccessor != null && tokenSequence != null
        && userDictionaryAccessor.remove(tokenSequence)) {
      mHmmEngineWrapper.deleteCandidate(candidate);
      updateCandidates();
    }
  }

  @Override
  protected Iterator<CompletionCandidate> createCandidateIterator() {
    Iterator<CompletionCandidate> iterator = mHmmEngineWrapper.createCandidateIterator();
    // Wrapping applies the typed case to each candidate; a null engine iterator stays null.
    return (iterator != null) ? new CaseMatchingIterator(iterator, composingBuffer) : null;
  }
}
