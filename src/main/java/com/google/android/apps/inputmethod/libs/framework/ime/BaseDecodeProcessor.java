/*
 * Base processor that turns each InputEvent into a call to a protected hook, whose default either
 * does nothing or reports false. doProcess is final, so subclasses change behavior only through
 * the hooks. The do* helpers build outgoing InputEvents with this processor as the sender and hand
 * them to the delegate stored in initialize, so initialize must run before any of them. User
 * metrics come from a separate delegate setter and may be absent; the track methods check for
 * that.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IImeContextDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IImeUserMetricsDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.List;

import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.InputEvent;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.KeyboardMode;
import unnamed.KeyboardType;
import unnamed.PreferenceStore;
import unnamed.Preconditions;
import unnamed.TouchInputType;

/**
 * Base processor that dispatches IME messages to overridable handlers, tracks
 * user metrics and provides methods to send messages to the processor
 * delegate.
 *
 */
public class BaseDecodeProcessor implements IImeContextAwareProcessor,
        IImeDecodeProcessor, IImeProcessor, IImeUserMetricsAwareProcessor {

    public ImeKeyConfig mImeDef;
    public Context mContext;
    public IImeContextDelegate mImeContextDelegate;
    public IUserMetrics mUserMetrics;
    public PreferenceStore mPreferences;
    /**
     * Set only in initialize; every do* helper sends through it.
     */
    private IImeProcessorDelegate mImeProcessorDelegate;

    @Override
    public void setImeContextDelegate(IImeContextDelegate imeContextDelegate) {
        Preconditions.checkNotNull(imeContextDelegate);
        this.mImeContextDelegate = imeContextDelegate;
    }

    @Override
    public void setImeUserMetricsDelegate(
            IImeUserMetricsDelegate imeUserMetricsDelegate) {
        // Only the metrics object returned now is kept, not the delegate; it may be null, which
        // the track methods check.
        mUserMetrics = imeUserMetricsDelegate.getUserMetrics();
    }

    @Override
    public void initialize(Context context,
            IImeProcessorDelegate processorDelegate, ImeKeyConfig imeKeyConfig) {
        mContext = context;
        mImeProcessorDelegate = processorDelegate;
        mImeDef = imeKeyConfig;
        mPreferences = PreferenceStore.getInstance(mContext);
    }

    @Override
    public final boolean doProcess(InputEvent msg) {

        // Lifecycle and state cases call void hooks and report false, leaving the message for
        // other processors. Finishing and aborting composing always report handled.
        boolean result = false;
        switch (msg.type) {
            case SELECTION_CHANGED:
                // msg.composingStart is passed as the displayed composing text length argument.
                onSelectionChanged(msg.selection, msg.selectionStart,
                        msg.selectionEnd, msg.composingStart);
                break;
            case KEYBOARD_ACTIVATED:
                onKeyboardActivated(msg.keyboardDef, msg.activated);
                break;
            case FINISH_COMPOSING:
                onFinishComposing();
                result = true;
                break;
            case ABORT_COMPOSING:
                onAbortComposing();
                result = true;
                break;
            case IME_ACTIVATE:
                onImeActivate(msg.editorInfo);
                break;
            case IME_DEACTIVATE:
                onImeDeactivate();
                break;
            case IME_CLOSE:
                onImeClosed();
                break;
            case HANDLE_EVENT:
                KeyEventBuilder eventBuilder = msg.event;
                // The subclass hook decides whether the key event is consumed.
                result = onHandleEvent(eventBuilder);
                break;
            case SELECT_TEXT_CANDIDATE:
                result = onSelectTextCandidate(msg.candidate, msg.isReading);
                break;
            case SELECT_READING_TEXT_CANDIDATE:
                result = onSelectReadingTextCandidate(msg.candidate,
                        msg.isReading);
                break;
            case REQUEST_CANDIDATES:
                result = onRequestCandidates(msg.candidateCount);
                break;
            case KEYBOARD_STATE_CHANGED:
                onKeyboardStateChanged(msg.oldStates, msg.newStates);
                break;
            case DELETE_CANDIDATE:
                result = onDeleteCandidate(msg.candidate);
                break;
            case COMMIT_COMPLETION_TEXT:
                onCommitCompletionText(msg.text);
                break;
            case UPDATE_TEXT_CANDIDATES:
                result = onUpdateTextCandidates(msg.append);
            default:
                break;
        }
        return result;
    }

    /**
     * Activation commits any composition through the overridable hook; deactivation does nothing.
     */
    protected void onKeyboardActivated(KeyboardType keyboard, boolean activated) {
        if (activated) {
            onFinishComposing();
        }
    }

    protected void onSelectionChanged(KeyTarget selection, int selectionStart,
            int selectionEnd, int displayedComposingTextLength) {
        // Acts only when the selection belongs to something other than the IME and the end plus
        // the composing length is positive, as in 0 + 2.
        if (selection != KeyTarget.IME
                && selectionEnd + displayedComposingTextLength > 0) {
            // The finish message goes to the delegate first, and then the subclass drops its own
            // composing state.
            doFinishComposingText();
            onAbortComposing();
        }
    }

    protected void onImeActivate(EditorInfo editorInfo) {
    }

    protected void onImeDeactivate() {
    }

    protected void onImeClosed() {
    }

    protected void onFinishComposing() {
    }

    protected void onAbortComposing() {
    }

    /**
     * Default hooks report false so that an unhandled message can go on to other processors.
     */
    protected boolean onHandleEvent(KeyEventBuilder event) {
        return false;
    }

    protected boolean onSelectTextCandidate(CompletionCandidate candidate,
            boolean isReadingCandidate) {
        return false;
    }

    protected boolean onUpdateTextCandidates(boolean append) {
        return false;
    }

    protected boolean onSelectReadingTextCandidate(CompletionCandidate candidate,
            boolean isReadingCandidate) {
        return false;
    }

    protected boolean onRequestCandidates(int maxCandidates) {
        return false;
    }

    protected boolean onDeleteCandidate(CompletionCandidate candidate) {
        return false;
    }

    protected void onCommitCompletionText(CharSequence text) {
    }

    protected void onKeyboardStateChanged(long oldStates, long newStates) {
    }

    /**
     * Throws on a null reason before checking anything else; only commits with a positive count
     * made by gesture are recorded.
     */
    public void trackCommitTextAndFinish(KeyAction commitReason,
            int committedCharacters, boolean commitByGesture) {
        if (commitReason == null) {
            throw new IllegalArgumentException("CommitReason should not be null");
        }
        // only gesture commits are tracked here
        if (mUserMetrics != null && committedCharacters > 0 && commitByGesture) {
            mUserMetrics.trackInputCharacters(TouchInputType.GESTURE,
                    committedCharacters);
        }

    }

    /**
     * Tracks only candidates with an Integer payload. Index 0 counts as autocorrected only when
     * total equals KeyboardMode.AUTO_CORRECTION.
     */
    public void trackSelectCandidate(CompletionCandidate candidate,
            int total) {
        if (mUserMetrics != null && candidate.payload instanceof Integer) {
            int idx = (Integer) candidate.payload;

            boolean autocorrected = total == KeyboardMode.AUTO_CORRECTION
                    && idx == 0;
            mUserMetrics.trackSelectCandidate(candidate, total, idx,
                    autocorrected);
        }
    }

    @Override
    public boolean isComposing() {
        return false;
    }

    @Override
    public boolean shouldHandle(KeyEventBuilder keyData) {
        return false;
    }

    /**
     * Wraps the arguments in an InputEvent and hands it to the delegate; the delegate's return
     * value is discarded.
     */
    public final void doCommitText(CharSequence text, boolean isOldDecoder,
            boolean triggeredByDynamicLm, int rawPosition) {
        mImeProcessorDelegate.processMessage(InputEvent.obtainCommitText(text,
                isOldDecoder, triggeredByDynamicLm, rawPosition, this));
    }

    public final void doSetComposing(CharSequence text, int preedit) {
        mImeProcessorDelegate.processMessage(InputEvent.obtainSetComposing(
                text, preedit, this));
    }

    public final void doAppendTextCandidates(List candidates,
            CompletionCandidate only, boolean hasMoreCandidates) {
        mImeProcessorDelegate.processMessage(InputEvent
                .obtainAppendTextCandidates(candidates, only, hasMoreCandidates,
                        this));
    }

    public final void doSetReadingTextCandidates(List candidates) {
        mImeProcessorDelegate.processMessage(InputEvent
                .obtainSetReadingTextCandidates(candidates, this));
    }

    public final void doUpdateTextCandidates(boolean hasMoreCandidates) {
        mImeProcessorDelegate.processMessage(InputEvent
                .obtainUpdateTextCandidates(hasMoreCandidates, this));
    }

    /**
     * onBits selects the state bits, and onOff says whether they are set or cleared.
     */
    public final void doChangeKeyboardState(long onBits, boolean onOff) {
        mImeProcessorDelegate.processMessage(InputEvent
                .obtainChangeKeyboardState(onBits, onOff, this));
    }

    public final void doSendKeyData(KeyData keyData) {
        mImeProcessorDelegate.processMessage(InputEvent.obtainSendKeyData(
                keyData, this));
    }

    /**
     * Used by onSelectionChanged just before the local abort.
     */
    public final void doFinishComposingText() {
        mImeProcessorDelegate
                .processMessage(InputEvent.obtainFinishComposingText(this));
    }

}
