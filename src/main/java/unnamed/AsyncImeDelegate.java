package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IIme;
import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

import java.util.List;

/**
 * Async IME Delegate.
 * <p>
 * Runs the IME on its own thread. Replies the IME makes while handling a message
 * are deferred and delivered to the target as a batch, except that queries which
 * request a result deliver the deferred messages first.
 */
public final class AsyncImeDelegate implements
    Handler.Callback, IImeDelegate {
  /** Message codes. */
  private static final int ACTIVATE_IME = 1;
  /**
   * Codes 1 to 16 travel to the IME thread in arg1. Codes 101 to 115 are replies to the target and
   * travel in what.
   */
  private static final int CLOSE = 2;
  private static final int ON_ACTIVATE = 3;
  private static final int ON_DEACTIVATE = 4;
  private static final int FINISH_COMPOSING = 5;
  private static final int ABORT_COMPOSING = 6;
  private static final int COMMIT_KEY_EVENT = 7;
  private static final int SET_COMPOSING_TEXT = 101;
  private static final int TEXT_CANDIDATES_UPDATED = 102;
  private static final int APPEND_TEXT_CANDIDATES = 103;
  private static final int SET_READING_TEXT_CANDIDATES = 104;
  private static final int SEND_KEY_DATA = 105;
  private static final int COMMIT_TEXT = 106;
  private static final int REPLACE_TEXT = 107;
  private static final int CHANGE_KEYBOARD_STATE = 108;
  private static final int FINISHED_HANDLING_MESSAGES = 109;
  private static final int FINISH_COMPOSING_TEXT = 110;
  private static final int SET_COMPOSING_REGION = 111;
  private static final int BEGIN_BATCH_EDIT = 112;
  private static final int END_BATCH_EDIT = 113;
  private static final int UPDATE_TEXT = 114;
  private static final int OFFSET_SELECTION = 115;

  
  /**
   * Must stay equal to the literal 100 that AsyncImeHandler checks to recognise a batch.
   */
  private static final int DELIVER_DEFERRED_MESSAGES = 100;
  private static final int CANDIDATE_REQUEST = 8;
  private static final int READING_CANDIDATE_SELECTION = 9;
  private static final int CANDIDATE_SELECTION = 10;
  private static final int SELECTION_CHANGED = 11;
  private static final int KEYBOARD_STATE_CHANGED = 12;
  private static final int DELETE_CANDIDATE = 13;
  private static final int KEYBOARD_ACTIVATED = 14;
  private static final int DISPLAY_COMPLETIONS = 15;
  private static final int CURSOR_CAPS_MODE_CHANGED = 16;

  /** Handler message "what" values; cancelable messages are dropped by clearPendingMessage. */
  private static final int WHAT_UNCANCELABLE = -1;
  /**
   * Only these two what values are handled. handleMessage returns false for any other message.
   */
  private static final int WHAT_CANCELABLE = -2;
  
  // The IME thread and message handler
  private final HandlerThread handlerThread = new HandlerThread("AsyncIme");
  private final Handler handler;

  // The target for callbacks
  private final ImeCallbackTarget target;

  // The delegate service for certain method invocations
   private final IUserMetrics userMetrics;

  // The actual async IME
  private IIme ime;

  // Sequence numbers for keeping track of candidates for selection
  private int readingSequence;
  private int textCandidateSequence;

  // The last message that was sent but not yet handled, if any.
  private Message pendingMessage;

  // Defer messages after the IME replies during handling so that they can be delivered as a batch.
  private boolean deferring;
  private MessageBatch deferredMessages;

  // Argument of the message being handled, passed on with the replies
  private int argument;

  /**
   * Create an Async IME Delegate object.
   * @param target The place to dispatch callbacks from the IME
   * @param userMetrics The service to delegate metrics-related function calls
   */
  public AsyncImeDelegate(
      ImeCallbackTarget target, IUserMetrics userMetrics) {
    // The thread must be started first, because getLooper returns null for a thread that is not
    // alive.
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper(), this);
    this.target = target;
    this.userMetrics = userMetrics;
    // Activation is uncancelable, so clearPendingMessage can never drop creation of the IME.
    postMessage(ACTIVATE_IME, 0, null);
  }

  public void close() {
    // Drops queued cancelable work before queuing CLOSE. Queued activate and deactivate messages
    // still run before the close.
    clearPendingMessage();
    postMessage(CLOSE, 0, null);
  }

  /**
   * Synchronized together with clearPendingMessage and the pending check in handleMessage. Only
   * the most recently posted, not yet handled message can absorb a key event.
   */
  public synchronized void postMessage(
      int messageType, int intParam, Object objParam) {
    // Merge a key event into a still pending key event when the target allows it
    if (messageType == COMMIT_KEY_EVENT &&
        pendingMessage != null &&
        pendingMessage.arg1 == COMMIT_KEY_EVENT &&
        target.shouldDiscardPreviousInput(
            (KeyEventBuilder) pendingMessage.obj,
            (KeyEventBuilder) objParam)) {
      ((KeyEventBuilder) pendingMessage.obj).recycle();

      // just update the event with the new key event, no need to send additional messages or have a
      // deep backlog of keys
      pendingMessage.arg2 = intParam;
      pendingMessage.obj = objParam;
    } else {
      int what;
      
      // Lifecycle messages are uncancelable. Every other type can be removed by
      // clearPendingMessage.
      switch (messageType) {
        case ACTIVATE_IME:
        case CLOSE:
        case ON_ACTIVATE:
        case ON_DEACTIVATE:
          what = WHAT_UNCANCELABLE;
          break;
        default:
          what = WHAT_CANCELABLE;
          break;
      }

      // what selects cancelability, arg1 carries the message type, and arg2 carries intParam.
      pendingMessage = handler.obtainMessage(
          what, messageType, intParam, objParam);
      handler.sendMessage(pendingMessage);
    }
  }

  public synchronized void clearPendingMessage() {
    pendingMessage = null;
    handler.removeMessages(WHAT_CANCELABLE);
  }

  /**
   * Enqueue a message to deliver later or deliver it.
   */
  private void enqueueMessage(int event, int argument, int param, Object event_data) {
    // deferring is true only while handleMessage runs on the IME thread. Outside that, replies
    // reach the target immediately.
    if (deferring) {
      if (deferredMessages == null) {
        deferredMessages = MessageBatch.create();
      }

      // Some events will be recomputed so remove existing ones of the same type
      if (event == TEXT_CANDIDATES_UPDATED || event == SET_READING_TEXT_CANDIDATES) {
        // The index is not advanced after a removal, because the next entry shifts into slot i.
        for (int i = 0, n = deferredMessages.size(); i < n; ) {
          Message deferred = (Message) deferredMessages.get(i);
          if (deferred.what == event) {
            deferredMessages.remove(i);
            deferred.recycle();
            --n;
          } else {
            ++i;
          }
        }
      }

      // Deferred messages have no target handler. They are handed over inside the batch list with
      // what=event, arg1=argument and arg2=param.
      deferredMessages.add(Message.obtain(null, event, argument, param, event_data));
    } else {
      target.sendForegroundMessage(event, argument, param, event_data);
    }
  }

  /**
   * Deliver all the messages deferred since the last delivery.
   */
  private void flushDeferredMessages() {
    // The list itself is given to the target. Nulling the field afterwards makes later replies
    // start a new list instead of adding to the one already delivered.
    if (deferredMessages != null && !deferredMessages.isEmpty()) {
      // Deliver the deferred messages
      target.sendForegroundMessage(DELIVER_DEFERRED_MESSAGES, argument, 0, deferredMessages);
    }

    // Later deferred messages start a new batch.
    deferredMessages = null;
  }

  /**
   * Handle incoming messages (from the application) that need to be processed on the IME thread.
   */
  @Override
  public boolean handleMessage(Message msg) {
    // The message being handled is no longer pending
    synchronized (this) {
      // Identity comparison: the field is cleared only when this is the latest posted message.
      // After that, a new key event will not merge into a message that is already running.
      if (pendingMessage == msg) {
        pendingMessage = null;
      }
    }

    // Every reply made while handling this message carries msg.arg2 as its argument.
    if (msg.what == WHAT_UNCANCELABLE || msg.what == WHAT_CANCELABLE) {
      deferring = true;
      argument = msg.arg2;

      switch (msg.arg1) {
        // These events are passed to the async ime and it may ask for text, etc.  It may also
        // call setComposingText, etc and these will be deferred.  Make sure any deferred messages
        // are delivered when it is done handling.
        case ACTIVATE_IME :
          // The IME is created on this thread, not on the caller's thread.
          ime = target.createWrappedIme();
          target.initializeIme(ime, this);
          break;
        case CLOSE :
          if (ime != null) {
            IIme oldIme = ime;
            // The field is cleared before close, so replies and messages during or after the close
            // see no IME.
            ime = null;
            oldIme.close();
          }
          // Returns before recycling and before FINISHED_HANDLING_MESSAGES. After quit, the looper
          // handles no further messages.
          handlerThread.quit();
          return true;
        case ON_ACTIVATE :
          EditorInfo editorInfo = (EditorInfo) msg.obj;
          if (ime != null) {
            ime.onActivate(editorInfo);
          }
          break;
        case ON_DEACTIVATE :
          if (ime != null) {
            ime.onDeactivate();
          }
          break;
        case FINISH_COMPOSING :
          if (ime != null) {
            ime.finishComposing();
          }
          break;
        case ABORT_COMPOSING :
          if (ime != null) {
            ime.abortComposing();
          }
          break;
        case COMMIT_KEY_EVENT :
          KeyEventBuilder keyEventBuilder = (KeyEventBuilder) msg.obj;
          // Only the first KeyData is considered when the IME declines the event. A special key
          // with a CharSequence value is committed as text with cursor position 1; any other key
          // is forwarded as key data.
          if (ime != null && !ime.handle(keyEventBuilder)) {
            KeyData keyData = keyEventBuilder.keyData[0];          
            if (KeyCodes.isSpecialKeyCode(keyData.keyCode) && keyData.data instanceof CharSequence) {
              commitText((CharSequence) keyData.data, false, 1);
            } else {
              sendKeyData(keyData);
            }
          }
          break;
        case CANDIDATE_REQUEST :
          CandidatesRequestPayload payload = (CandidatesRequestPayload) msg.obj;
          // Requests made for an older candidate list are dropped. textCandidateSequence increases
          // on every textCandidatesUpdated call.
          if (ime != null && payload.sequence == textCandidateSequence) {
            ime.requestCandidates(payload.requestId);
          }
          break;
        case READING_CANDIDATE_SELECTION :
          CandidateSelectionPayload rCsp = (CandidateSelectionPayload) msg.obj;
          // Reading selections are compared against readingSequence, which increases on every
          // setReadingTextCandidates call.
          if (ime != null && rCsp.requestId == readingSequence) {
            ime.selectReadingTextCandidate(rCsp.candidate, rCsp.index);
          }
          break;
        case CANDIDATE_SELECTION :
          CandidateSelectionPayload tCsp = (CandidateSelectionPayload) msg.obj;
          if (ime != null && tCsp.requestId == textCandidateSequence) {
            ime.selectTextCandidate(tCsp.candidate, tCsp.index);
          }
          break;
        case SELECTION_CHANGED :
          SelectionChangedPayload scp = (SelectionChangedPayload) msg.obj;
          if (ime != null) {
            ime.onSelectionChanged(
                scp.oldSelStart, scp.oldSelEnd, scp.newSelStart, scp.newSelEnd);
          }
          break;
        case KEYBOARD_STATE_CHANGED :
          long oldStates = ((KeyboardStateChangePayload) msg.obj).oldStates;
          long newStates = ((KeyboardStateChangePayload) msg.obj).newStates;
          if (ime != null) {
            ime.onKeyboardStateChanged(oldStates, newStates);
          }
          break;
        case DELETE_CANDIDATE :
          CompletionCandidate candidate = (CompletionCandidate) msg.obj;
          if (ime != null) {
            ime.deleteCandidate(candidate);
          }
          break;
        case KEYBOARD_ACTIVATED :
          KeyboardActivatedPayload payload2 = (KeyboardActivatedPayload) msg.obj;
          if (ime != null) {
            ime.onKeyboardActivated(payload2.keyboardId, payload2.mode);
          }
          break;
        case DISPLAY_COMPLETIONS :
          CompletionInfo[] completions = (CompletionInfo[]) msg.obj;
          if (ime != null) {
            ime.onDisplayCompletions(completions);
          }
          break;
        case CURSOR_CAPS_MODE_CHANGED :
          int capsMode = (Integer) msg.obj;
          if (ime != null) {
            ime.onCursorCapsModeChanged(capsMode);
          }
          break;
      }

      // Only the payload is recycled. A KeyEventBuilder is recycled only if it implements
      // Recyclable.
      recycleMessage(msg);

      // FINISHED_HANDLING_MESSAGES always comes last: it is appended to a non-empty batch, or
      // otherwise sent alone. A text query may already have flushed earlier replies.
      if (deferredMessages != null && !deferredMessages.isEmpty()) {
        // The finish message is delivered as the last one of the deferred batch.
        enqueueMessage(FINISHED_HANDLING_MESSAGES, argument, 0, null);
        flushDeferredMessages();
      } else {
        target.sendForegroundMessage(FINISHED_HANDLING_MESSAGES, argument, 0, null);
      }
      // Cleared only after the final flush, so every reply made during handling lands in the
      // batch.
      deferring = false;

      return true;
    }
    return false;
  }

  // Defer composing text updates in order to batch them
  @Override
  public void setComposingText(CharSequence composingText, int newCursorPosition) {
    enqueueMessage(SET_COMPOSING_TEXT, argument, newCursorPosition, composingText);
  }

  @Override
  public void textCandidatesUpdated(boolean clear) {
    // Incremented before enqueueing, so the update carries the new sequence. Later appends reuse
    // that same sequence.
    ++textCandidateSequence;
    enqueueMessage(
        TEXT_CANDIDATES_UPDATED,
        argument,
        textCandidateSequence,
        Boolean.valueOf(clear));
  }

  @Override
  public void appendTextCandidates(
      List candidates, CompletionCandidate activeCandidate, boolean isFinalCandidates) {
    enqueueMessage(
        APPEND_TEXT_CANDIDATES,
        argument,
        textCandidateSequence,
        AppendCandidatesPayload.obtain(candidates, activeCandidate, isFinalCandidates));
  }

  @Override
  public void setReadingTextCandidates(List candidates) {
    ++readingSequence;
    enqueueMessage(SET_READING_TEXT_CANDIDATES, argument, readingSequence, candidates);
  }

  @Override
  public void sendKeyData(KeyData keyData) {
    enqueueMessage(SEND_KEY_DATA, argument, 0, keyData);
  }

  @Override
  public void commitText(
      CharSequence text, boolean isAutoText, int newCursorPosition) {
    enqueueMessage(
        COMMIT_TEXT,
        argument,
        0,
        CommitTextPayload.obtain(text, isAutoText, newCursorPosition));
  }
  
  @Override
  public void offsetSelection(int oldOffset, int newOffset) {
    enqueueMessage(
        OFFSET_SELECTION,
        argument,
        0,
        RangePayload.obtain(oldOffset, newOffset));
  }

  @Override
  public void replaceText(int start, int end, CharSequence text, boolean canUndo) {
    enqueueMessage(
        REPLACE_TEXT,
        argument,
        0,
        ReplaceTextPayload.obtain(start, end, text, canUndo));
  }
  
  @Override
  public void updateText(int deleteBefore, int deleteAfter, CharSequence composingText,
            boolean keepComposing, CharSequence commitText, boolean emitKeyEvent, CharSequence keyType) {
    enqueueMessage(
        UPDATE_TEXT,
        argument,
        0,
        TextEditData.obtain(deleteBefore, deleteAfter, composingText, keepComposing, commitText,
            emitKeyEvent, keyType));
  }

  @Override
  public CharSequence getTextBeforeCursor(int length, int flags) {
    // Flushing first delivers the pending edits to the target before it reads text.
    flushDeferredMessages();
    return target.getTextBeforeCursor(argument, length, flags);
  }

  @Override
  public CharSequence getTextAfterCursor(int length, int flags) {
    // Flushing first delivers the pending edits to the target before it reads text.
    flushDeferredMessages();
    return target.getTextAfterCursor(argument, length, flags);
  }

  @Override
  public SurroundingText getSurroundingText(int before, int after, int flags) {
    // Flushing first delivers the pending edits to the target before it reads text.
    flushDeferredMessages();
    return target.getSurroundingText(argument, before, after, flags);
  }

  @Override
  public IUserMetrics getUserMetrics() {
    return userMetrics;
  }

  @Override
  public void changeKeyboardState(long uiMask, boolean uiState) {
    enqueueMessage(
        CHANGE_KEYBOARD_STATE,
        argument,
        0,
        KeyboardStatePayload.obtain(uiMask, uiState));
  }

  @Override
  public void finishAsyncCall() {
    // no-op
  }

  public void waitForIdle() {
    Handler handler = this.handler;
    IdleWaiter waiter = new IdleWaiter();
    handler.post(new IdleHandlerPoster(waiter));
    handler.post(new NoOpRunnable());
    waiter.waitUntilIdle();
  }

  /** Recycle the Message object, and also the payload, if possible. */
  static void recycleMessage(Message message) {
    if (message.obj instanceof Recyclable) {
      ((Recyclable) message.obj).recycle();
    }
  }
  
  /**
   * ==============================
   * IImeDelegate interfaces
   * ==============================
   */
  @Override
  public void finishComposingText() {
    enqueueMessage(FINISH_COMPOSING_TEXT, argument, 0, null);
  }

  @Override
  public void setComposingRegion(int start, int end) {
    enqueueMessage(SET_COMPOSING_REGION, argument, 0, RangePayload.obtain(start, end));
  }

  @Override
  public void beginBatchEdit() {
    enqueueMessage(BEGIN_BATCH_EDIT, argument, 0, null);
  }

  @Override
  public void endBatchEdit() {
    enqueueMessage(END_BATCH_EDIT, argument, 0, null);
  }
}
