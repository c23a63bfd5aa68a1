/*
 * Connects an HMM engine wrapper to the IME's base decode processor. initialize registers this
 * processor with the engine factory as a data-change listener, and onImeClosed unregisters it.
 * Each activation replaces the wrapper, and deactivation or closing closes it. When composing,
 * text candidates come from an iterator that the wrapper creates and that onRequestCandidates
 * pages through. Flags remember what the host was last told, so the update methods skip redundant
 * notifications. Commit, delete and decode events are forwarded to user metrics when a metrics
 * object exists.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.ime.BaseDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.ime.IImeProcessorDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CandidateType;
import unnamed.CompletionCandidate;
import unnamed.DeleteMode;
import unnamed.ImeKeyConfig;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;
import unnamed.TouchInputType;

public abstract class AbstractHmmDecodeProcessor extends BaseDecodeProcessor implements AbstractHmmEngineFactory.OnDataChangedListener, IHmmEngineWrapperDelegate {
    private static final String HMM_DECODER_NAME_FOR_TYPING = "HmmTyping";
    /**
     * True while another processor supplies candidates. During that time updateTextCandidates is
     * ignored and reading-text candidates count as absent.
     */
    private boolean mCandidatesFromOtherProcessor;
    /**
     * These flags remember whether the host last received non-empty content, so repeated empty
     * updates are skipped.
     */
    public boolean mHasComposingText;
    private boolean mHasReadingTextCandidates;
    private boolean mHasTextCandidates;
    /**
     * Non-null only between activation and deactivation or close.
     */
    public volatile IHmmEngineWrapper mHmmEngineWrapper;
    /**
     * Consumed incrementally: each onRequestCandidates call continues where the last stopped.
     */
    private Iterator mTextCandidateIterator;

    protected abstract IHmmEngineWrapper createHmmEngineWrapper();

    protected abstract AbstractHmmEngineFactory getHmmEngineFactory();

    @Override
    public void onEditOperation(int operation, int vertexIndex) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public boolean isComposing() {
        return this.mHmmEngineWrapper != null && this.mHmmEngineWrapper.isComposing();
    }

    public final boolean hasTextCandidates() {
        return this.mHasTextCandidates;
    }

    protected Iterator createCandidateIterator() {
        // Only called by onUpdateTextCandidates after isComposing, which requires a wrapper, has
        // returned true.
        return this.mHmmEngineWrapper.createCandidateIterator();
    }

    protected boolean shouldShowReadingTextCandidates() {
        return false;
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
    public String generateCandidateContentDescription(String text, String[] tokens) {
        return text;
    }

    @Override
    public String convertText(String text) {
        return text;
    }

    @Override
    public boolean shouldHandle(KeyEventBuilder keyEventBuilder) {
        KeyData keyData = keyEventBuilder.keyData[0];
        int i = keyData.keyCode;
        // Keys with data are handled; of keys without data, only delete, space and enter are.
        return keyData.data != null || i == KeyEvent.KEYCODE_DEL || i == KeyEvent.KEYCODE_SPACE || i == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public long getFilteredBulkInput(String[] strArr) {
        return 0;
    }

    @Override
    public void initialize(Context context, IImeProcessorDelegate imeProcessorDelegate, ImeKeyConfig imeKeyConfig) {
        super.initialize(context, imeProcessorDelegate, imeKeyConfig);
        // Paired with the unregister in onImeClosed.
        getHmmEngineFactory().registerDataChangedListener(this);
    }

    @Override
    protected void onImeActivate(EditorInfo editorInfo) {
        super.onImeActivate(editorInfo);
        // Any wrapper left from an earlier activation is closed before a new one replaces it.
        closeHmmEngineWrapper();
        this.mHmmEngineWrapper = createHmmEngineWrapper();
        this.mHmmEngineWrapper.setDelegate(this);
    }

    @Override
    protected void onImeDeactivate() {
        super.onImeDeactivate();
        closeHmmEngineWrapper();
    }

    @Override
    protected void onImeClosed() {
        super.onImeClosed();
        closeHmmEngineWrapper();
        getHmmEngineFactory().unregisterDataChangedListener(this);
    }

    private void closeHmmEngineWrapper() {
        // Safe to call repeatedly; later calls find null and do nothing.
        if (this.mHmmEngineWrapper != null) {
            this.mHmmEngineWrapper.close();
            this.mHmmEngineWrapper = null;
        }
    }

    @Override
    public void onAbortComposing() {
        // The abort is tracked before the reset, since the reset ends composing and isComposing
        // would then be false.
        if (!(this.mUserMetrics == null || !isComposing())) {
            this.mUserMetrics.trackComposingAbort();
        }
        resetInternalStates();
    }

    @Override
    protected final void onCommitCompletionText(CharSequence text) {
        resetInternalStates();
    }

    @Override
    protected final boolean onUpdateTextCandidates(boolean append) {
        boolean supplied = false;
        // When appending or not composing, this processor gives up candidates: the iterator is
        // dropped, reading candidates are cleared and false is returned.
        if (append || !isComposing()) {
            this.mTextCandidateIterator = null;
            this.mHasTextCandidates = false;
            this.mCandidatesFromOtherProcessor = true;
            updateReadingTextCandidates(null);
        } else {
            this.mCandidatesFromOtherProcessor = false;
            if (shouldShowReadingTextCandidates()) {
                updateReadingTextCandidates(this.mHmmEngineWrapper.getTokenCandidates());
            }
            this.mTextCandidateIterator = createCandidateIterator();
            this.mHasTextCandidates = this.mTextCandidateIterator != null && this.mTextCandidateIterator.hasNext();
            // Unlike setTextCandidates, this path always notifies the host, even when there are no
            // candidates.
            doUpdateTextCandidates(this.mHasTextCandidates);
            supplied = true;
        }
        return supplied;
    }

    @Override
    protected final boolean onRequestCandidates(int maxCandidates) {
        // With no iterator, for example after a reset, nothing is supplied.
        if (this.mTextCandidateIterator == null) {
            return false;
        }
        ArrayList candidates = new ArrayList();
        CompletionCandidate selectedCandidate = null;
        // Pulls until maxCandidates non-null entries are collected or the iterator ends; null
        // entries are consumed but not counted.
        while (candidates.size() < maxCandidates && this.mTextCandidateIterator.hasNext()) {
            CompletionCandidate candidate = (CompletionCandidate) this.mTextCandidateIterator.next();
            if (candidate != null) {
                candidates.add(candidate);
                // App completions are never selected. The first RAW candidate, or otherwise the
                // first one the engine highlights while composing, is selected, and later
                // candidates don't replace it. Selection restarts with every page.
                if (candidate.type != CandidateType.APP_COMPLETION) {
                    if (selectedCandidate == null && candidate.type == CandidateType.RAW) {
                        selectedCandidate = candidate;
                    }
                    if (selectedCandidate != null || !this.mHmmEngineWrapper.isComposing() || !this.mHmmEngineWrapper.isCandidateHighlighted(candidate)) {
                        candidate = selectedCandidate;
                    }
                    selectedCandidate = candidate;
                }
            }
        }
        // The last argument tells the host whether more candidates remain for a later request.
        doAppendTextCandidates(candidates, selectedCandidate, this.mTextCandidateIterator.hasNext());
        return true;
    }

    public final void commitText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // Non-empty text is committed, then the composing text is cleared either way.
            doCommitText(text, false, false, 1);
        }
        updateComposingText("");
    }

    public final void updateComposingText(CharSequence text) {
        boolean hadComposingText = this.mHasComposingText;
        this.mHasComposingText = !TextUtils.isEmpty(text);
        // Notifies only when there is text now or there was before; a second "" in a row is
        // skipped.
        if (this.mHasComposingText || hadComposingText) {
            doSetComposing(text, 1);
        }
    }

    public final void updateReadingTextCandidates(List candidates) {
        boolean hadReadingTextCandidates = this.mHasReadingTextCandidates;
        // Forced false while another processor owns the candidates, which clears any shown reading
        // candidates.
        this.mHasReadingTextCandidates = !this.mCandidatesFromOtherProcessor && candidates != null && !candidates.isEmpty();
        if (this.mHasReadingTextCandidates || hadReadingTextCandidates) {
            doSetReadingTextCandidates(candidates);
        }
    }

    public final void updateTextCandidates(Iterator it) {
        if (!this.mCandidatesFromOtherProcessor) {
            setTextCandidates(it);
        }
    }

    private void setTextCandidates(Iterator it) {
        // Passing the iterator already held does nothing.
        if (this.mTextCandidateIterator != it) {
            boolean hadTextCandidates = this.mHasTextCandidates;
            this.mHasTextCandidates = it != null && it.hasNext();
            this.mTextCandidateIterator = it;
            if (this.mHasTextCandidates || hadTextCandidates) {
                doUpdateTextCandidates(this.mHasTextCandidates);
            }
        }
    }

    public final void resetInternalStates() {
        commitTextAndResetInternalStates(null, false);
    }

    /**
     * Order: reset the engine, clear reading and text candidates, commit any text, clear
     * composing, then run the subclass hook. Clearing text candidates is skipped while another
     * processor owns them.
     */
    public final void commitTextAndResetInternalStates(String text, boolean triggeredByDynamicLm) {
        if (this.mHmmEngineWrapper != null) {
            this.mHmmEngineWrapper.reset();
        }
        updateReadingTextCandidates(null);
        updateTextCandidates(null);
        if (!TextUtils.isEmpty(text)) {
            doCommitText(text, true, triggeredByDynamicLm, 1);
        }
        updateComposingText("");
        onResetInternalStates();
    }

    protected void onResetInternalStates() {
    }

    public void trackCommitTextAndFinish(KeyAction keyAction, int candidateSelections, int sourceLength, int committedCharacters, TouchInputType[] tokenTypes, int[] tokenLanguages, boolean commitByGesture) {
        // The base overload runs first; commit metrics are added only for a positive character
        // count.
        trackCommitTextAndFinish(keyAction, committedCharacters, commitByGesture);
        // Commit metrics are recorded only when committedCharacters is positive.
        if (this.mUserMetrics != null && committedCharacters > 0) {
            this.mUserMetrics.trackCommitText(keyAction, candidateSelections, sourceLength, committedCharacters, tokenTypes, tokenLanguages);
        }
    }

    public void simpleTrackCommitTextAndFinish(KeyAction keyAction, int committedCharacters, boolean commitByGesture) {
        // Requires a live wrapper, since the selection count, source length, token types and
        // languages are read from it.
        if (this.mUserMetrics != null && this.mUserMetrics.isTrackerStarted()) {
            trackCommitTextAndFinish(keyAction, this.mHmmEngineWrapper.getNumberOfCandidateSelections(), this.mHmmEngineWrapper.getComposingSourceText().length(), committedCharacters, this.mHmmEngineWrapper.getComposingTokenTypes(), this.mHmmEngineWrapper.getComposingTokenLanguages(), commitByGesture);
        }
    }

    public final void onDeleteTextWithType(DeleteMode deleteMode) {
        if (this.mUserMetrics != null) {
            this.mUserMetrics.trackDelete(deleteMode);
        }
    }

    public final void onDecodeStart() {
        if (this.mUserMetrics != null) {
            // Starts and ends are reported under the same name, "HmmTyping".
            this.mUserMetrics.trackDecodeStart("HmmTyping");
        }
    }

    public final void onDecodeEnd() {
        if (this.mUserMetrics != null) {
            this.mUserMetrics.trackDecodeFinish("HmmTyping");
        }
    }
}
