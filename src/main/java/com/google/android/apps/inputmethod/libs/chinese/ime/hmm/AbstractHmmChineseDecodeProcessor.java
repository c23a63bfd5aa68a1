package com.google.android.apps.inputmethod.libs.chinese.ime.hmm;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeProcessorDelegate;
import com.google.android.apps.inputmethod.libs.framework.ime.ISpecialEventHandler;
import com.google.android.apps.inputmethod.libs.hmm.AbstractComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.AbstractConvertedComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmDecodeProcessor;
import com.google.android.apps.inputmethod.libs.hmm.ConvertedComposingText;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import unnamed.CandidateType;
import unnamed.ChineseServiceLoader;
import unnamed.CompletionCandidate;
import unnamed.CompletionState;
import unnamed.ConvertedTextRendererV1;
import unnamed.DeleteMode;
import unnamed.EditorInfoUtils;
import unnamed.ImeKeyConfig;
import unnamed.KeyAction;
import unnamed.KeyCodes;
import unnamed.KeyEventBuilder;
import unnamed.PlainComposingTextRenderer;
import unnamed.SpannedComposingTextRenderer;

/**
 * Common base of the Chinese HMM decode processors (Jyutping, stroke, Cangjie, handwriting).
 *
 * <p>Keys the engine accepts are decoded into composing text and candidates. Space converts with
 * the top candidate, a candidate tap converts with that candidate, and the conversion is committed
 * once no input is left unconverted (or earlier, where the subclass allows it). Enter commits the
 * input as typed. Committed conversions are learnt in the user dictionary; a delete right after a
 * commit takes that learning back. After a commit, predictions for the committed text are shown.
 *
 * <p>It is also the delegate of a special event handler (the handwriting recognizer), which feeds
 * the engine itself and asks for the display to be updated.
 */
public abstract class AbstractHmmChineseDecodeProcessor extends AbstractHmmDecodeProcessor
    implements ISpecialEventHandler.Delegate {

  /** The most input units a composition takes; further input is swallowed. */
  private static final int MAX_INPUT_LENGTH = 100;

  /**
   * Converts candidate and committed text, e.g. from one Chinese script to the other. Null leaves
   * the text as it is.
   */
  public IStringConverter stringConverter;

  /**
   * The key action of the last commit, which the next delete may take back. Any other key drops
   * it.
   */
  public KeyAction mPendingKeyAction;

  /** Whether predictions are shown after a commit; set on activation from the editor. */
  public boolean predictionEnabled;

  /** Whether the reading of each candidate is shown with it. */
  public boolean readingTextEnabled = true;

  /** Whether only single-character candidates are wanted (a keyboard state). */
  private boolean segmentationEnabled;

  private AbstractComposingTextRenderer composingTextRenderer;
  private AbstractComposingTextRenderer readingTextRenderer;
  private final AbstractConvertedComposingTextRenderer convertedTextRenderer =
      new ConvertedTextRendererV1();

  private MutableDictionaryAccessorInterface userDictionaryAccessor;
  private MutableDictionaryAccessorInterface readingDictionaryAccessor;

  /** The last committed conversion learnt in the user dictionary, with mPendingKeyAction. */
  private ConvertedComposingText lastCommittedText;

  /** The candidate last highlighted without a commit; cleared when the candidates change. */
  private CompletionCandidate highlightedCandidate;

  /** Returns whether the engine takes this key as input. */
  @Override
  public abstract boolean isAcceptedByEngine(KeyData keyData);

  /** Returns whether the composition can take more input. */
  @Override
  public boolean acceptMoreInput() {
    return mHmmEngineWrapper != null && mHmmEngineWrapper.getInputLength() < MAX_INPUT_LENGTH;
  }

  @Override
  public void sendKeyData(KeyData keyData) {
    doSendKeyData(keyData);
  }

  /** Shows the composition after the engine was fed by someone else. */
  @Override
  public void updateImeDelegate() {
    refreshComposingDisplay();
  }

  /** Returns the user dictionary in which committed conversions are learnt. */
  protected abstract MutableDictionaryAccessorInterface createUserDictionaryAccessor(
      Context context);

  /** Returns the dictionary of readings, or null when the input method has none. */
  protected abstract MutableDictionaryAccessorInterface createReadingDictionaryAccessor(
      Context context);

  /** Returns the decoder type reported with candidate selections in the user metrics. */
  protected abstract int getDecoderType();

  /** Returns the most characters (tokens) a candidate may have to be shown. */
  protected abstract int getCandidateLimit();

  @Override
  public void initialize(
      Context context, IImeProcessorDelegate imeProcessorDelegate, ImeKeyConfig imeKeyConfig) {
    super.initialize(context, imeProcessorDelegate, imeKeyConfig);
    composingTextRenderer = createComposingTextRenderer();
    readingTextRenderer = createReadingTextRenderer();
    userDictionaryAccessor = createUserDictionaryAccessor(context);
    readingDictionaryAccessor = createReadingDictionaryAccessor(context);
  }

  /** Creates the renderer of the composing text shown in the editor. */
  protected AbstractComposingTextRenderer createComposingTextRenderer() {
    return new SpannedComposingTextRenderer(mContext, true);
  }

  /** Creates the renderer of the reading shown with each candidate. */
  protected AbstractComposingTextRenderer createReadingTextRenderer() {
    return new PlainComposingTextRenderer();
  }

  @Override
  protected void onImeActivate(EditorInfo editorInfo) {
    super.onImeActivate(editorInfo);
    predictionEnabled = EditorInfoUtils.shouldShowSuggestions(editorInfo);
    mPendingKeyAction = null;
    lastCommittedText = null;
  }

  @Override
  protected void onKeyboardStateChanged(long oldStates, long newStates) {
    boolean singleCharacter =
        (newStates & ChineseServiceLoader.STATE_SINGLE_CHARACTER_CANDIDATE) != 0;
    if (singleCharacter != segmentationEnabled) {
      segmentationEnabled = singleCharacter;
      if (isComposing()) {
        updateTextCandidates(createCandidateIterator());
      }
    }
  }

  /** Returns whether only single-character candidates are shown. */
  protected final boolean isSegmentationEnabled() {
    return segmentationEnabled;
  }

  @Override
  public IHmmComposingTextRenderer getCandidateReadingTextRenderer() {
    return readingTextEnabled ? readingTextRenderer : null;
  }

  @Override
  protected boolean shouldShowReadingTextCandidates() {
    return readingTextEnabled;
  }

  @Override
  public String convertText(String text) {
    return stringConverter != null ? stringConverter.convert(text) : text;
  }

  /** Candidates with more tokens than {@link #getCandidateLimit} are left out. */
  @Override
  protected Iterator createCandidateIterator() {
    Iterator candidates = super.createCandidateIterator();
    return candidates != null ? new LimitedCandidateIterator(candidates) : null;
  }

  /**
   * Whether a conversion is committed right after a candidate selection. The argument tells
   * whether the selection left no input unconverted, which is the default answer.
   */
  protected boolean isAutoCommitEnabled(boolean autoCommitEnabled) {
    return autoCommitEnabled;
  }

  /**
   * Whether a conversion that leaves input unconverted may be committed, after a candidate
   * selection ({@code backspace} false) or after a delete that left only converted input
   * ({@code backspace} true).
   */
  protected boolean isPartialCommitAllowed(boolean backspace) {
    return false;
  }

  /** Lets a subclass drop parts of a committed conversion before it is learnt. */
  protected void clearConvertedText(ConvertedComposingText convertedText) {
  }

  /** Called when a composition ends, committed or cancelled, with its text. */
  protected void onCompositionEvent(KeyAction keyAction, CompletionState state, String text) {
  }

  /** Shows predictions for the text last committed, when predictions are enabled. */
  protected void updatePredictions() {
    if (predictionEnabled && mHmmEngineWrapper != null && !isComposing()) {
      List predictions = mHmmEngineWrapper.getPredictions();
      if (!predictions.isEmpty()) {
        updateTextCandidates(predictions.iterator());
      }
    }
  }

  /** Returns whether the key's text is {@code text}. */
  protected final boolean matchesKey(KeyData keyData, String text) {
    return keyData.data instanceof CharSequence
        && TextUtils.equals((CharSequence) keyData.data, text);
  }

  /**
   * Inputs a token separator while composing and shows the result; a second separator in a row
   * is swallowed. Returns false when nothing is composing.
   */
  protected final boolean handleTokenSeparator() {
    if (mHmmEngineWrapper.inputTokenSeparator()) {
      refreshComposingDisplay();
    }
    return isComposing();
  }

  /** Decodes the event's keys with the engine and shows the result. */
  protected final boolean handleKeyEvent(KeyEventBuilder event) {
    if (!acceptMoreInput()) {
      // The key is swallowed; the composition stays as it is.
      return true;
    }
    onDecodeStart();
    if (mHmmEngineWrapper.input(event.keyData, event.scores, event.metaKeyMask)) {
      refreshComposingDisplay();
    }
    onDecodeEnd();
    return true;
  }

  /**
   * Handles delete. While composing, the last input (or the last candidate selection) is taken
   * back. Otherwise shown candidates are cleared, or else the delete goes to the editor and the
   * last learnt commit is taken back.
   */
  protected final boolean handleDelete() {
    if (isComposing()) {
      if (!mHmmEngineWrapper.unselectTokenCandidate()) {
        if (mHmmEngineWrapper.deleteLastInput(false)) {
          onDeleteTextWithType(DeleteMode.DELETE_COMPOSING);
          // Deleting back to converted text: commit it where allowed, else take back the last
          // selection.
          if (mHmmEngineWrapper.isComposing()
              && mHmmEngineWrapper.getNumberOfCandidateSelections() > 0
              && mHmmEngineWrapper.isAllInputConverted(true)) {
            if (isPartialCommitAllowed(true)) {
              commitConversion(KeyAction.FINISH_INPUT);
              return true;
            }
            mHmmEngineWrapper.unselectCandidate();
          }
        } else {
          mHmmEngineWrapper.unselectCandidate();
        }
      }
      if (mHmmEngineWrapper.isComposing()) {
        refreshComposingDisplay();
      } else {
        onAbortComposing();
      }
      return true;
    }
    if (hasTextCandidates()) {
      resetInternalStates();
      return true;
    }
    clearComposingState();
    return false;
  }

  /**
   * Takes back the learning of the last commit, if no other key came after it, and records the
   * delete of committed text.
   */
  protected final void clearComposingState() {
    onDeleteTextWithType(DeleteMode.DELETE_RESULT);
    if (mPendingKeyAction != null && lastCommittedText != null && userDictionaryAccessor != null) {
      userDictionaryAccessor.decreaseCount(lastCommittedText.tokens,
          lastCommittedText.languageIds, lastCommittedText.text, 1);
    }
    mPendingKeyAction = null;
    lastCommittedText = null;
  }

  /**
   * Converts with the highlighted candidate (or the first one shown) and commits the conversion
   * as the subclass allows. Returns false when nothing is composing.
   */
  protected final boolean handleKeyAction(KeyAction keyAction) {
    if (!isComposing()) {
      return false;
    }
    selectTopCandidate();
    commitOrContinue(keyAction);
    return true;
  }

  /**
   * Ends the composition: COMMITTED commits the input as typed, CANCELLED drops it. Returns false
   * when nothing is composing.
   */
  protected final boolean handleKeyActionWithState(KeyAction keyAction, CompletionState state) {
    if (!isComposing()) {
      return false;
    }
    String text = mHmmEngineWrapper.getComposingSourceText();
    if (state == CompletionState.COMMITTED) {
      simpleTrackCommitTextAndFinish(keyAction, text.length(), false);
      onCompositionEvent(keyAction, state, text);
      commitTextAndResetInternalStates(text, false);
    } else {
      if (mUserMetrics != null) {
        mUserMetrics.trackComposingAbort();
      }
      onCompositionEvent(keyAction, state, text);
      resetInternalStates();
    }
    return true;
  }

  /**
   * Handles a key that commits its own text (symbols): the composition is committed first.
   * Returns false for any other key.
   */
  protected final boolean handleSpecialKey(KeyData keyData) {
    if (!KeyCodes.isSpecialKeyCode(keyData.keyCode) || !(keyData.data instanceof CharSequence)) {
      return false;
    }
    endCompositionBeforeKey();
    commitText((CharSequence) keyData.data);
    return true;
  }

  /**
   * Handles a key the engine does not take: a key with text commits the composition first. The
   * key itself is left to the editor.
   */
  protected final boolean handleOtherKey(KeyData keyData) {
    if (keyData.data instanceof CharSequence) {
      endCompositionBeforeKey();
    }
    return false;
  }

  /** Commits the whole composition, or clears shown candidates when nothing is composing. */
  @Override
  public final void finishComposing() {
    if (isComposing()) {
      selectTopCandidate();
      commitConversion(KeyAction.FINISH_INPUT);
    } else {
      resetInternalStates();
    }
  }

  /**
   * Commits the whole composition before the text of a key that is not decoded. That text follows
   * the commit, so predictions and the take-back of the commit are dropped.
   */
  private void endCompositionBeforeKey() {
    if (isComposing()) {
      selectTopCandidate();
      commitConversion(KeyAction.PUNCTUATION);
    }
    resetInternalStates();
    mPendingKeyAction = null;
  }

  @Override
  protected void onFinishComposing() {
    finishComposing();
  }

  @Override
  protected boolean onSelectTextCandidate(CompletionCandidate candidate, boolean commitNow) {
    // Application completions are left to the processor that offered them.
    if (candidate == null || candidate.type == CandidateType.APP_COMPLETION) {
      return false;
    }
    if (!isComposing()) {
      // A prediction: its text is committed and predictions follow for it.
      if (!commitNow) {
        return false;
      }
      trackSelectCandidate(candidate, getDecoderType());
      mPendingKeyAction = null;
      String text = candidate.text.toString();
      commitTextAndResetInternalStates(text, false);
      showPredictionsFor(text);
      return true;
    }
    if (!mHmmEngineWrapper.isValidCandidate(candidate)) {
      return false;
    }
    if (!commitNow) {
      mHmmEngineWrapper.highlightCandidate(candidate);
      highlightedCandidate = candidate;
      return true;
    }
    trackSelectCandidate(candidate, getDecoderType());
    mHmmEngineWrapper.selectCandidate(candidate);
    commitOrContinue(KeyAction.SELECT_CANDIDATE);
    return true;
  }

  @Override
  protected boolean onSelectReadingTextCandidate(CompletionCandidate candidate,
      boolean isReadingCandidate) {
    if (candidate == null || !isComposing()
        || !mHmmEngineWrapper.isValidTokenCandidate(candidate)) {
      return false;
    }
    mHmmEngineWrapper.selectTokenCandidate(candidate);
    refreshComposingDisplay();
    return true;
  }

  /**
   * Removes a learnt candidate from the user dictionary and the reading dictionary, and from the
   * candidates shown.
   */
  @Override
  protected boolean onDeleteCandidate(CompletionCandidate candidate) {
    if (!isComposing() || !mHmmEngineWrapper.isValidCandidate(candidate)) {
      return false;
    }
    String word = mHmmEngineWrapper.getCandidateOriginalText(candidate);
    if (word != null) {
      boolean removed = userDictionaryAccessor != null && userDictionaryAccessor.remove(word);
      removed |= readingDictionaryAccessor != null && readingDictionaryAccessor.remove(word);
      if (removed) {
        mHmmEngineWrapper.deleteCandidate(candidate);
        refreshComposingDisplay();
      }
    }
    return true;
  }

  /** Commits the conversion when allowed, otherwise shows the rest of the composition. */
  private void commitOrContinue(KeyAction keyAction) {
    if (isAutoCommitEnabled(mHmmEngineWrapper.isAllInputConverted(true))
        || isPartialCommitAllowed(false)) {
      commitConversion(keyAction);
    } else {
      refreshComposingDisplay();
    }
  }

  /**
   * Commits the converted composition, learns it in the user dictionary and shows predictions
   * for it.
   */
  private void commitConversion(KeyAction keyAction) {
    mHmmEngineWrapper.getComposingText(convertedTextRenderer);
    ConvertedComposingText convertedText = convertedTextRenderer.getConvertedComposingText();
    clearConvertedText(convertedText);
    String text = convertText(convertedText.text.toString());
    simpleTrackCommitTextAndFinish(keyAction, text.length(), false);

    lastCommittedText = null;
    if (!TextUtils.isEmpty(text) && userDictionaryAccessor != null
        && userDictionaryAccessor.addCount(convertedText.tokens, convertedText.languageIds,
            convertedText.text.toString(), 1, convertedText.isFullMatch)) {
      lastCommittedText = convertedText;
    }
    mPendingKeyAction = keyAction;

    onCompositionEvent(keyAction, CompletionState.COMMITTED, text);
    commitTextAndResetInternalStates(text, false);
    showPredictionsFor(text);
  }

  private void showPredictionsFor(String text) {
    if (!TextUtils.isEmpty(text) && mHmmEngineWrapper != null) {
      mHmmEngineWrapper.setTextBeforeCursor(text, false);
      updatePredictions();
    }
  }

  /** Drops the highlight and the text the predictions were made for. */
  @Override
  protected void onResetInternalStates() {
    super.onResetInternalStates();
    highlightedCandidate = null;
    if (mHmmEngineWrapper != null) {
      mHmmEngineWrapper.setTextBeforeCursor(null, false);
    }
  }

  /** Shows the composing text, the reading candidates and the candidates. */
  private void refreshComposingDisplay() {
    highlightedCandidate = null;
    updateComposingText(mHmmEngineWrapper.getComposingText(composingTextRenderer).text);
    if (shouldShowReadingTextCandidates()) {
      updateReadingTextCandidates(mHmmEngineWrapper.getTokenCandidates());
    }
    updateTextCandidates(createCandidateIterator());
  }

  /**
   * Selects the candidate last highlighted by the user, else the engine's highlighted candidate
   * if it is shown, else the first candidate shown.
   */
  private void selectTopCandidate() {
    CompletionCandidate candidate = highlightedCandidate;
    if (candidate == null) {
      Iterator candidates = createCandidateIterator();
      while (candidates != null && candidates.hasNext()) {
        CompletionCandidate next = (CompletionCandidate) candidates.next();
        if (mHmmEngineWrapper.isCandidateHighlighted(next)) {
          candidate = next;
          break;
        }
        if (candidate == null) {
          candidate = next;
        }
      }
    }
    if (candidate != null) {
      mHmmEngineWrapper.selectCandidate(candidate);
    }
  }

  /** Skips the engine candidates that have more tokens than the candidate limit. */
  private final class LimitedCandidateIterator implements Iterator {
    private final Iterator candidates;
    private Object next;

    LimitedCandidateIterator(Iterator candidates) {
      this.candidates = candidates;
    }

    @Override
    public boolean hasNext() {
      while (next == null && candidates.hasNext()) {
        CompletionCandidate candidate = (CompletionCandidate) candidates.next();
        if (mHmmEngineWrapper.getCandidateNormalizedTokens(candidate).length
            <= getCandidateLimit()) {
          next = candidate;
        }
      }
      return next != null;
    }

    @Override
    public Object next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      Object candidate = next;
      next = null;
      return candidate;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
