package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.AppCompletionsHelper;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.AbstractIme;
import com.google.android.apps.inputmethod.libs.framework.ime.IAsyncImeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CompletionCandidate;
import unnamed.DeleteMode;
import unnamed.ImeKeyConfig;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;
import unnamed.CandidateType;
import unnamed.TouchInputType;

/**
 * Abstract helper class for implementing HMM based IME.
 */
public abstract class AbstractHmmIme extends AbstractIme implements AppCompletionsHelper.Delegate,
    IAsyncImeHelper, AbstractHmmEngineFactory.OnDataChangedListener, IHmmEngineWrapperDelegate {

  /**
   * One name is used for both decode start and decode finish so the two metric events pair up.
   */
  private static final String HMM_DECODER_NAME_FOR_TYPING = "HmmTyping";
  // The HMM engine wrapper.
  public volatile IHmmEngineWrapper mHmmEngineWrapper;

  // Helper to get app completions.
  public AppCompletionsHelper mAppCompletionsHelper;

  // Whether there is text candidates now. Initialized to be false.
  private boolean mHasTextCandidates;

  // Whether there is reading text candidates now. Initialized to be false.
  private boolean mHasReadingTextCandidates;

  // Whether the partial composing text is displaying now. Initialized to be false.
  public boolean mHasComposingText;

  /**
   * The candidate list currently shown; requestCandidates consumes it page by page. Null means no
   * candidates are shown.
   */
  private Iterator mTextCandidateIterator;

  public final boolean hasTextCandidates() {
    return mHasTextCandidates;
  }

  @Override
  public void initialize(Context context, ImeKeyConfig keyConfig, IImeDelegate imeDelegate) {
    super.initialize(context, keyConfig, imeDelegate);
    // Unregistered in close(), so initialize and close must be called in pairs.
    getHmmEngineFactory().registerDataChangedListener(this);

    // Initialize the app completion helper.
    mAppCompletionsHelper = new AppCompletionsHelper(this, imeDelegate);
  }

  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);

    // Restart decoded candidate list and composing string.
    closeHmmEngineWrapper();
    // The old wrapper is closed first so its native resources are released before a new one is
    // created on each activation.
    mHmmEngineWrapper = createHmmEngineWrapper();
    mHmmEngineWrapper.setDelegate(this);
    mAppCompletionsHelper.onStartInput();
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
    mAppCompletionsHelper.onFinishInput();
    closeHmmEngineWrapper();
  }

  @Override
  public void close() {
    super.close();

    closeHmmEngineWrapper();
    getHmmEngineFactory().unregisterDataChangedListener(this);
  }

  /** Releases native resources. This can be called multiple times. */
  private void closeHmmEngineWrapper() {
    if (mHmmEngineWrapper != null) {
      mHmmEngineWrapper.close();
      // Cleared so repeated calls do nothing and isComposing() reports false after close.
      mHmmEngineWrapper = null;
    }
  }

  @Override
  public void abortComposing() {
    // The composing check must run before the reset below, which clears the engine state.
    if (mUserMetrics != null && isComposing()) {
      mUserMetrics.trackComposingAbort();
    }
    resetInternalStates();
  }

  /**
   * Commits text, making sure the hasComposingText variable and actual composing text are in
   * sync.
   */
  public final void commitText(CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      mImeDelegate.commitText(text, false, 1);
    }
    // Runs even when nothing is committed, so the composing text is always cleared.
    updateComposingText("");
  }

  /**
   * Sets composing text.
   */
  public final void updateComposingText(CharSequence composingText) {
    boolean oldHasComposingText = mHasComposingText;

    // mHasComposingText is a replacement of composingText.isEmpty()
    mHasComposingText = !TextUtils.isEmpty(composingText);
    // The delegate is called only when there is or was composing text, so repeated empty updates
    // cost nothing.
    if (mHasComposingText || oldHasComposingText) {
      mImeDelegate.setComposingText(composingText, 1);
    }
  }

  public final void updateReadingTextCandidates(List textCandidates) {
    // Only notify the delegate when there are or were reading text candidates.
    boolean oldHasReadingTextCandidates = mHasReadingTextCandidates;
    mHasReadingTextCandidates = textCandidates != null && !textCandidates.isEmpty();
    if (mHasReadingTextCandidates || oldHasReadingTextCandidates) {
      mImeDelegate.setReadingTextCandidates(textCandidates);
    }
  }

  public final void updateTextCandidates(Iterator iterator) {
    // While app completions are shown, engine candidates are ignored. This includes the null
    // passed during a reset, so a reset leaves the completions on screen.
    if (!mAppCompletionsHelper.isShowingCompletions()) {
      setTextCandidates(iterator);
    }
  }

  /**
   * Set the text candidates shown in the keyboard. Way to clear text candidates is to provide a
   * null iterator.
   */
  private void setTextCandidates(Iterator newText) {
    // Identity check: passing the iterator already shown, or null twice, does nothing.
    if (mTextCandidateIterator != newText) {
      boolean oldHasTextCandidates = mHasTextCandidates;
      // An iterator with no elements counts as no candidates, the same as null.
      mHasTextCandidates = newText != null && newText.hasNext();
      mTextCandidateIterator = newText;
      // Show text candidates when there is any valid candidate or disabling candidate view.
      if (mHasTextCandidates || oldHasTextCandidates) {
        mImeDelegate.textCandidatesUpdated(mHasTextCandidates);
      }
    }
  }

  /**
   * Clear all internal states like composing text, candidates. This is also a cue to reset
   * internal states when necessary.
   */
  public final void resetInternalStates() {
    commitTextAndResetInternalStates(null, false /* useCommitSound */);
  }

  /**
   * Commits text, reset internal states like composing text, candidates. The purpose of this method
   * is that we can commit text and reset internal states at the same time.
   *
   * @param text text to commit
   * @param useCommitSound passed to the delegate when committing the text
   */
  public final void commitTextAndResetInternalStates(final String text,
      final boolean useCommitSound) {
    if (mHmmEngineWrapper != null) {
      // The engine is reset first, then candidates and composing text are cleared around the
      // commit. The subclass hook runs last, when all state is empty.
      mHmmEngineWrapper.reset();
    }

    updateReadingTextCandidates(null);
    updateTextCandidates(null);

    if (!TextUtils.isEmpty(text)) {
      mImeDelegate.commitText(text, useCommitSound, 1);
    }

    updateComposingText("");
    onResetInternalStates();
  }

  protected void onResetInternalStates() {
    // May be overridden by subclasses.
  }

  @Override
  public final void requestCandidates(int startPosition) {
    final List<CompletionCandidate> textCandidates = new ArrayList<CompletionCandidate>();
    // The first raw text candidate (the composed text)
    CompletionCandidate composedTextCandidate = null;

    // Even with nothing shown, the delegate still gets an empty reply with no more pages.
    if (mTextCandidateIterator == null) {
      mImeDelegate.appendTextCandidates(textCandidates, null, false);
    } else {
      // Only generate up to the requested number of text candidates.

      while (textCandidates.size() < startPosition
          && mTextCandidateIterator.hasNext()) {
        CompletionCandidate candidate = (CompletionCandidate) mTextCandidateIterator.next();
        // Skip null candidates.
        if (candidate != null) {
          textCandidates.add(candidate);

          // If the candidate is an app completion, skip the selection logic.
          if (candidate.type == CandidateType.APP_COMPLETION) {
            // App completions are listed but never chosen as the composed candidate.
            continue;
          }

          // Remember the first raw candidate.
          if ((composedTextCandidate == null)
              && (candidate.type == CandidateType.RAW)) {
            composedTextCandidate = candidate;
          }

          // Otherwise use the highlighted candidate while composing.
          if ((composedTextCandidate == null)
              && mHmmEngineWrapper.isComposing()
              && mHmmEngineWrapper.isCandidateHighlighted(candidate)) {
            composedTextCandidate = candidate;
          }
        }
      }

      // hasNext() tells the delegate whether another request can fetch more.
      mImeDelegate.appendTextCandidates(textCandidates, composedTextCandidate,
          mTextCandidateIterator.hasNext());
    }
  }

  @Override
  public String convertText(String text) {
    return text;
  }

  @Override
  public String generateCandidateContentDescription(String text, String[] variations) {
    return text;
  }

  @Override
  public String generateReadingTextCandidateContentDescription(String text) {
    return text;
  }

  @Override
  public IHmmComposingTextRenderer getCandidateReadingTextRenderer() {
    return null;
  }

  @Override
  public long getFilteredBulkInput(String[] bulkInput) {
    return 0L;
  }

  @Override
  public void onEditOperation(int deletedLength, int committedLength) {
    // Do nothing.
  }

  protected abstract IHmmEngineWrapper createHmmEngineWrapper();

  @Override
  public boolean isComposing() {
    return mHmmEngineWrapper != null && mHmmEngineWrapper.isComposing();
  }

  @Override
  public boolean shouldDiscardPreviousInput(KeyEventBuilder previous, KeyEventBuilder current) {
    // Each builder must hold at least one KeyData; only the first is compared.
    int previousCode = previous.keyData[0].keyCode;
    int currentCode = current.keyData[0].keyCode;
    // Discards the previous input when a -10028 key is followed by a -10028 or -10029 key.
    return previousCode == -10028
        && (currentCode == -10028 || currentCode == -10029);
  }

  @Override
  public boolean shouldHandle(KeyEventBuilder keyEvent) {
    KeyData keyData = keyEvent.keyData[0];
    int code = keyData.keyCode;
    // Any key that carries text is handled whatever its code; other keys are handled only for
    // delete, space and enter.
    return (keyData.data != null)
        || (code == KeyEvent.KEYCODE_DEL)
        || (code == KeyEvent.KEYCODE_SPACE)
        || (code == KeyEvent.KEYCODE_ENTER);
  }

  @Override
  public void onDataChanged() {
    // Do nothing.
  }

  @Override
  public final void onDisplayCompletions(CompletionInfo[] appCompletions) {
    // When display of app completions is disabled, completions from the app are dropped.
    if (displayAppCompletionsEnabled()) {
      mAppCompletionsHelper.setCompletions(appCompletions);
    }
  }

  protected Iterator createCandidateIterator() {
    // Requires a live wrapper; showCandidatesFromEngine only calls this after isComposing()
    // confirmed one.
    return mHmmEngineWrapper.createCandidateIterator();
  }

  @Override
  public final void showCandidatesFromEngine() {
    if (isComposing()) {
      setTextCandidates(createCandidateIterator());
    } else {
      // When not composing, the candidate view is cleared.
      setTextCandidates(null);
    }
  }

  @Override
  public final void showAppCompletionList(Iterator completionIterator) {
    setTextCandidates(completionIterator);
  }

  @Override
  public final void onCommitCompletion() {
    resetInternalStates();
  }

  protected void trackCommitTextAndFinish(KeyAction commitReason, int candidateListSize,
      int sourceLength, int committedLength, TouchInputType[] tokenTypes, int[] tokenLengths,
      boolean finishInputAfterCommit) {
    // Call the basic trackCommitTextAndFinish first.
    trackCommitTextAndFinish(commitReason, committedLength, finishInputAfterCommit);

    // The base tracking always runs; detailed commit metrics are recorded only when something was
    // committed.
    if (mUserMetrics != null && committedLength > 0) {
      mUserMetrics.trackCommitText(commitReason, candidateListSize, sourceLength, committedLength,
          tokenTypes, tokenLengths);
    }
  }

  /**
   * Track metrics to log about the commit event of committing the composing
   * text.
   */
  public void simpleTrackCommitTextAndFinish(KeyAction commitReason,
      int committedLength, boolean finishInputAfterCommit) {
    // Only track when the metrics tracker has been started.
    if ((mUserMetrics != null) && mUserMetrics.isTrackerStarted()) {
      // Reads composing state from the wrapper, so this must run before the wrapper is reset.
      trackCommitTextAndFinish(commitReason, mHmmEngineWrapper.getNumberOfCandidateSelections(),
          mHmmEngineWrapper.getComposingSourceText().length(), committedLength,
          mHmmEngineWrapper.getComposingTokenTypes(), mHmmEngineWrapper.getComposingTokenLanguages(),
          finishInputAfterCommit);
    }
  }

  public final void onDeleteTextWithType(DeleteMode deleteModeArgument) {
    if (mUserMetrics != null) {
      mUserMetrics.trackDelete(deleteModeArgument);
    }
  }

  public final void onDecodeStart() {
    if (mUserMetrics != null) {
      mUserMetrics.trackDecodeStart(HMM_DECODER_NAME_FOR_TYPING);
    }
  }

  public final void onDecodeEnd() {
    if (mUserMetrics != null) {
      mUserMetrics.trackDecodeFinish(HMM_DECODER_NAME_FOR_TYPING);
    }
  }

  protected abstract AbstractHmmEngineFactory getHmmEngineFactory();
}
