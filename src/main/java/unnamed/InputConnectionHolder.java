/*
 * Each routed method checks the calling thread's looper. On the main looper it calls the bundle
 * directly; elsewhere it builds a task carrying this holder, the current session id and the
 * arguments, and posts it to a main-looper handler. The three text queries instead build a task
 * that is given the handler, then block in waitForResult. The methods after getSurroundingText
 * forward on the caller's thread with neither a thread check nor a session id.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.List;

/**
 * The delegate an input bundle gives its IME. Calls made on the main thread go straight to the
 * bundle; calls made on another thread are run on the main thread, and those that return a value
 * wait for it. A posted call runs only if the bundle is still in the session it was made in:
 * {@link #startNewSession()} drops the calls still waiting.
 */
public final class InputConnectionHolder implements IImeDelegate {
  /** The bundle the calls go to. */
  final IImeDelegate inputConnection;

  /** Incremented by {@link #startNewSession()}; posted calls of an older session are dropped. */
  volatile int currentSessionId;

  /**
   * One handler on the main looper carries every posted call, so calls from one thread run in the
   * order they were made.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public InputConnectionHolder(InputBundle bundle) {
    this.inputConnection = bundle;
  }

  /** Ends the current session: calls posted in it and not run yet are dropped. */
  public void startNewSession() {
    // Only tasks built afterwards see the new value; tasks already queued keep the id they copied
    // when posted, which is what marks them as stale.
    currentSessionId++;
  }

  /**
   * Compares loopers, not threads, so a worker thread with no looper, whose myLooper is null,
   * counts as off the main thread.
   */
  private static boolean onMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  @Override
  public void beginBatchEdit() {
    if (onMainThread()) {
      inputConnection.beginBatchEdit();
    } else {
      // currentSessionId is read now and copied into the task; if the session moves on, say from 3
      // to 4, before the task runs, the call is dropped.
      handler.post(new BeginBatchEditTask(this, currentSessionId));
    }
  }

  @Override
  public void endBatchEdit() {
    if (onMainThread()) {
      inputConnection.endBatchEdit();
    } else {
      handler.post(new EndBatchEditTask(this, currentSessionId));
    }
  }

  @Override
  public void commitText(CharSequence text, boolean userInput, int newCursorPosition) {
    if (onMainThread()) {
      inputConnection.commitText(text, userInput, newCursorPosition);
    } else {
      handler.post(new CommitTextTask(this, currentSessionId, text, userInput, newCursorPosition));
    }
  }

  @Override
  public void sendKeyData(KeyData keyData) {
    if (onMainThread()) {
      inputConnection.sendKeyData(keyData);
    } else {
      handler.post(new SendKeyDataTask(this, currentSessionId, keyData));
    }
  }

  @Override
  public void offsetSelection(int start, int end) {
    if (onMainThread()) {
      inputConnection.offsetSelection(start, end);
    } else {
      handler.post(new OffsetSelectionTask(this, currentSessionId, start, end));
    }
  }

  @Override
  public void setComposingRegion(int start, int end) {
    if (onMainThread()) {
      inputConnection.setComposingRegion(start, end);
    } else {
      handler.post(new SetComposingRegionTask(this, currentSessionId, start, end));
    }
  }

  @Override
  public void appendTextCandidates(List<CompletionCandidate> candidates,
      CompletionCandidate highlightedCandidate, boolean keepCurrent) {
    if (onMainThread()) {
      inputConnection.appendTextCandidates(candidates, highlightedCandidate, keepCurrent);
    } else {
      handler.post(new AppendTextCandidatesTask(
          this, currentSessionId, candidates, highlightedCandidate, keepCurrent));
    }
  }

  @Override
  public void setReadingTextCandidates(List<CompletionCandidate> candidates) {
    if (onMainThread()) {
      inputConnection.setReadingTextCandidates(candidates);
    } else {
      handler.post(new SetReadingTextCandidatesTask(this, currentSessionId, candidates));
    }
  }

  @Override
  public void textCandidatesUpdated(boolean isEmpty) {
    if (onMainThread()) {
      inputConnection.textCandidatesUpdated(isEmpty);
    } else {
      handler.post(new TextCandidatesUpdatedTask(this, currentSessionId, isEmpty));
    }
  }

  @Override
  public CharSequence getTextBeforeCursor(int n, int flags) {
    if (onMainThread()) {
      // On the main thread the query is answered at once; posting and waiting here would block the
      // very thread that has to answer.
      return inputConnection.getTextBeforeCursor(n, flags);
    }
    // The calling thread blocks in waitForResult until the main thread answers; the task returns
    // Object, so the result is cast back to the query's type.
    return (CharSequence) new GetTextBeforeCursorTask(this, handler, currentSessionId, n, flags)
        .waitForResult();
  }

  @Override
  public CharSequence getTextAfterCursor(int n, int flags) {
    if (onMainThread()) {
      return inputConnection.getTextAfterCursor(n, flags);
    }
    return (CharSequence) new GetTextAfterCursorTask(this, handler, currentSessionId, n, flags)
        .waitForResult();
  }

  @Override
  public SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags) {
    if (onMainThread()) {
      return inputConnection.getSurroundingText(beforeLength, afterLength, flags);
    }
    // Same wait as the other queries, with the result cast to SurroundingText.
    return (SurroundingText) new GetSurroundingTextTask(
        this, handler, currentSessionId, beforeLength, afterLength, flags).waitForResult();
  }

  @Override
  public void finishComposingText() {
    // Called on whatever thread the caller is on, with no main-thread hop and no session check, so
    // it also runs after startNewSession.
    inputConnection.finishComposingText();
  }

  @Override
  public void setComposingText(CharSequence text, int newCursorPosition) {
    inputConnection.setComposingText(text, newCursorPosition);
  }

  @Override
  public void replaceText(int start, int end, CharSequence text, boolean notifyCaller) {
    inputConnection.replaceText(start, end, text, notifyCaller);
  }

  @Override
  public void updateText(int selStart, int selEnd, CharSequence beforeCursor, boolean isBatchEdit,
      CharSequence beforeSelection, boolean hasComposingSpans, CharSequence afterSelection) {
    // Passed through unchanged on the caller's thread, like the other direct methods.
    inputConnection.updateText(selStart, selEnd, beforeCursor, isBatchEdit, beforeSelection,
        hasComposingSpans, afterSelection);
  }

  @Override
  public void changeKeyboardState(long stateMask, boolean enabled) {
    inputConnection.changeKeyboardState(stateMask, enabled);
  }

  @Override
  public void finishAsyncCall() {
    inputConnection.finishAsyncCall();
  }

  @Override
  public IUserMetrics getUserMetrics() {
    // Returns the bundle's metrics object as it is, without a thread check.
    return inputConnection.getUserMetrics();
  }
}
