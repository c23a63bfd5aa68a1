/*
 * Splits input-method work between a foreground side facing the editor and a background handler.
 * Each foreground call becomes a numbered message posted by sendMessageToBackground. Results come
 * back as messages with codes 101 to 115, which handleSingleMessage applies to the IME delegate.
 * Three counters (sent, processed, reset) track progress: hasUnprocessedMessages compares
 * processed with sent, and shouldDiscardMessage flags messages posted before the last reset.
 * Candidate version numbers reported by the background are echoed in later selection and request
 * payloads. initialize must run first, since it creates the background handler used by every send.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.os.Message;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IIme;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.List;

import unnamed.AppendCandidatesPayload;
import unnamed.AsyncImeDelegate;
import unnamed.AsyncImeHandler;
import unnamed.AsyncImeWrapper;
import unnamed.CandidateSelectionPayload;
import unnamed.CandidatesRequestPayload;
import unnamed.CommitTextPayload;
import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.KeyboardActivatedPayload;
import unnamed.KeyboardStateChangePayload;
import unnamed.KeyboardStatePayload;
import unnamed.KeyboardType;
import unnamed.Logger;
import unnamed.RangePayload;
import unnamed.ReplaceTextPayload;
import unnamed.SelectionChangedPayload;
import unnamed.TextEditData;

public abstract class AbstractAsyncIme extends AbstractIme {
  private static final String TAG = "AbstractAsyncIme";

  /**
   * Id of the last posted message; it is incremented before each post, so the first message gets
   * id 1.
   */
  private int mSentMessageId;
  /**
   * Id last acknowledged by a code 109 message from the background.
   */
  private int mProcessedMessageId;
  /**
   * Messages with ids up to this value count as stale in shouldDiscardMessage, except the
   * activation message.
   */
  private int mResetMessageId;
  /**
   * Id of the pending activation message, or -1 when none is pending; while it is set,
   * hasUnprocessedMessages stays true.
   */
  private int mOnActivateMessageId = -1;
  /**
   * Set by code 103, 102 and 104 respectively, and reset to 0 by resetBackgroundIme.
   */
  private int mTextCandidateVersionInForeground;
  private int mTextCandidateVersionToBeRequestedInForeground;
  private int mReadingTextCandidateVersionInForeground;

  private AsyncImeDelegate mBackgroundHandler;
  public final AsyncImeHandler mForegroundHandler;
  private final AsyncImeWrapper mBackgroundHandlerDelegate;

  public AbstractAsyncIme() {
    mBackgroundHandlerDelegate = new AsyncImeWrapper(this);
    mForegroundHandler = new AsyncImeHandler();
  }

  public abstract IAsyncImeHelper getAsyncImeHelper();

  public abstract IIme createWrappedIme();

  AsyncImeWrapper getBackgroundHandlerDelegate() {
    return mBackgroundHandlerDelegate;
  }

  AsyncImeDelegate getBackgroundHandler() {
    return mBackgroundHandler;
  }

  @Override
  public void initialize(Context context, ImeKeyConfig keyConfig, IImeDelegate imeDelegate) {
    super.initialize(context, keyConfig, imeDelegate);

    mForegroundHandler.setIme(this);
    mBackgroundHandler = new AsyncImeDelegate(mBackgroundHandlerDelegate, mUserMetrics);
    mBackgroundHandlerDelegate.awaitImeCreated();
  }

  @Override
  public void close() {
    mBackgroundHandler.close();
    mBackgroundHandlerDelegate.reset();
    // Setting both processed and reset to the sent id marks every outstanding message as handled
    // and stale at once.
    mProcessedMessageId = mSentMessageId;
    mResetMessageId = mSentMessageId;
    mOnActivateMessageId = -1;
    super.close();
  }

  @Override
  public void onActivate(EditorInfo info) {
    super.onActivate(info);
    sendMessageToBackground(3, info);
    // Read after the send, so this equals the activation message's id; for example, after 7
    // earlier sends it becomes 8.
    mOnActivateMessageId = mSentMessageId;
  }

  @Override
  public void onDeactivate() {
    // Unlike abortComposing, this also posts code 4 before the delegate's composing text and
    // candidates are cleared.
    resetBackgroundIme(true);
    resetImeDelegate();
    super.onDeactivate();
  }

  @Override
  public final void finishComposing() {
    sendMessageToBackground(5, null);
  }

  @Override
  public final void abortComposing() {
    resetBackgroundIme(false);
    resetImeDelegate();
  }

  private void resetBackgroundIme(boolean resetOnActive) {
    // Queued messages are dropped first, then the reset codes are posted; the ids are copied only
    // afterwards, so those reset messages are also not counted as unprocessed.
    mBackgroundHandler.clearPendingMessage();
    sendMessageToBackground(6, null);
    if (resetOnActive) {
      sendMessageToBackground(4, null);
    }
    mProcessedMessageId = mSentMessageId;
    mResetMessageId = mSentMessageId;
    // Until the background reports new versions, selections and candidate requests carry version
    // 0.
    mTextCandidateVersionInForeground = 0;
    mTextCandidateVersionToBeRequestedInForeground = 0;
    mReadingTextCandidateVersionInForeground = 0;
  }

  private void resetImeDelegate() {
    mImeDelegate.setComposingText("", 1);
    mImeDelegate.setReadingTextCandidates(null);
    mImeDelegate.textCandidatesUpdated(false);
    mImeDelegate.finishAsyncCall();
  }

  @Override
  public boolean handle(KeyEventBuilder ke) {
    // Blocks the calling thread until the background side reports that it is initialized.
    if (!mBackgroundHandlerDelegate.isInitialized()) {
      mBackgroundHandlerDelegate.awaitInitialized();
    }

    final IAsyncImeHelper helper = getAsyncImeHelper();
    boolean isComposing = helper.isComposing();
    boolean shouldHandle = helper.shouldHandle(ke);

    Logger.debug(TAG, "handle() : HasUnprocessedMessages = %s : IsComposing = %s : ShouldHandle = %s",
        new Object[] {hasUnprocessedMessages(), isComposing, shouldHandle});

    // While earlier messages are outstanding, every key goes to the queue behind them instead of
    // being handled directly; false is returned only when nothing is pending, nothing is composing
    // and the helper declines the key.
    if (hasUnprocessedMessages() || isComposing || shouldHandle) {
      sendMessageToBackground(7, KeyEventBuilder.copy(ke));
      return true;
    }

    return false;
  }

  @Override
  public void selectTextCandidate(CompletionCandidate candidate, boolean byCommit) {
    // Tagged with the text candidate version last received via code 103.
    sendMessageToBackground(10,
        CandidateSelectionPayload.obtain(candidate, mTextCandidateVersionInForeground, byCommit));
  }

  @Override
  public void selectReadingTextCandidate(CompletionCandidate candidate, boolean byCommit) {
    // Tagged with the reading candidate version last received via code 104.
    sendMessageToBackground(9,
        CandidateSelectionPayload.obtain(candidate, mReadingTextCandidateVersionInForeground,
            byCommit));
  }

  @Override
  public void requestCandidates(int flags) {
    // Tagged with the version last received via code 102, which is tracked separately from the one
    // used for selections.
    sendMessageToBackground(8,
        CandidatesRequestPayload.obtain(flags, mTextCandidateVersionToBeRequestedInForeground));
  }

  @Override
  public void onSelectionChanged(KeyTarget focusedTarget, int start, int end, int composingSpanEnd) {
    sendMessageToBackground(11,
        SelectionChangedPayload.obtain(focusedTarget, start, end, composingSpanEnd));
  }

  @Override
  public void onKeyboardStateChanged(long oldStates, long newStates) {
    sendMessageToBackground(12,
        KeyboardStateChangePayload.obtain(oldStates, newStates));
  }

  @Override
  public void deleteCandidate(CompletionCandidate candidate) {
    sendMessageToBackground(13, candidate);
  }

  @Override
  public void onKeyboardActivated(KeyboardType keyboardType, boolean show) {
    sendMessageToBackground(14,
        KeyboardActivatedPayload.obtain(keyboardType, show));
  }

  @Override
  public void onCursorCapsModeChanged(int cursorCapsMode) {
    super.onCursorCapsModeChanged(cursorCapsMode);
    sendMessageToBackground(16, cursorCapsMode);
  }

  @Override
  public void waitForIdleSync() {
    mBackgroundHandler.waitForIdle();
  }

  @Override
  public void onDisplayCompletions(CompletionInfo[] completions) {
    sendMessageToBackground(15, completions);
  }

  /**
   * Applies one background result to the delegate. For codes 102 to 104, arg2 carries a candidate
   * version; for code 109, arg1 carries the acknowledged message id. Unknown codes are ignored.
   */
  public final void handleSingleMessage(Message msg) {
    Object payload;
    switch (msg.what) {
      case 101:
        mImeDelegate.setComposingText((CharSequence) msg.obj, msg.arg2);
        break;
      case 102:
        mTextCandidateVersionToBeRequestedInForeground = msg.arg2;
        mImeDelegate.textCandidatesUpdated((Boolean) msg.obj);
        break;
      case 103:
        mTextCandidateVersionInForeground = msg.arg2;
        payload = msg.obj;
        AppendCandidatesPayload acp = ((AppendCandidatesPayload) payload);
        mImeDelegate.appendTextCandidates(acp.candidates, acp.candidate, acp.isPreferred);
        break;
      case 104:
        mReadingTextCandidateVersionInForeground = msg.arg2;
        mImeDelegate.setReadingTextCandidates((List<CompletionCandidate>) msg.obj);
        break;
      case 105:
        mImeDelegate.sendKeyData((KeyData) msg.obj);
        break;
      case 106:
        payload = msg.obj;
        CommitTextPayload ctp = (CommitTextPayload) payload;
        mImeDelegate.commitText(ctp.text, ctp.isRelative, ctp.newCursorPosition);
        break;
      case 107:
        payload = msg.obj;
        ReplaceTextPayload rtp = (ReplaceTextPayload) payload;
        mImeDelegate.replaceText(rtp.replaceStart, rtp.replaceEnd, rtp.text, rtp.moveCursor);
        break;
      case 108:
        KeyboardStatePayload ksp = (KeyboardStatePayload) msg.obj;
        mImeDelegate.changeKeyboardState(ksp.stateFlags, ksp.isEnabled);
        break;
      case 109:
        // When the acknowledged id reaches the activation id, activation is over. For example,
        // activation id 8 acknowledged as 8 resets the field to -1.
        mProcessedMessageId = msg.arg1;
        if (mProcessedMessageId == mOnActivateMessageId) {
          mOnActivateMessageId = -1;
        }
        mImeDelegate.finishAsyncCall();
        break;
      case 110:
        mImeDelegate.finishComposingText();
        break;
      case 111:
        RangePayload rp = (RangePayload)msg.obj;
        mImeDelegate.setComposingRegion(rp.start, rp.end);
        break;
      case 112:
        mImeDelegate.beginBatchEdit();
        break;
      case 113:
        mImeDelegate.endBatchEdit();
        break;
      case 114:
        payload = msg.obj;
        TextEditData editData = (TextEditData) payload;
        mImeDelegate.updateText(
            editData.start,
            editData.end,
            editData.text,
            editData.replaceExisting,
            editData.label,
            editData.enabled,
            editData.hint);
        break;
      case 115:
        payload = msg.obj;
        rp = (RangePayload) payload;
        mImeDelegate.offsetSelection(rp.start, rp.end);
        break;
    }
  }

  public final boolean hasUnprocessedMessages() {
    // For example, with 10 sent and 9 processed this returns true even when no activation is
    // pending.
    return (mOnActivateMessageId != -1) || mProcessedMessageId != mSentMessageId;
  }

  private void sendMessageToBackground(int what, Object payload) {
    mSentMessageId++;
    mBackgroundHandler.postMessage(what, mSentMessageId, payload);
  }

  public final boolean shouldDiscardMessage(int messageId) {
    // For example, with reset id 7 and activation id 5: id 5 is kept, ids 4 and 6 are discarded,
    // and id 8 is kept.
    return messageId != mOnActivateMessageId && messageId <= mResetMessageId;
  }
}
