/*
 * IME that forwards lifecycle, key, candidate and selection calls to a ProcessorChain created in
 * initialize. Where an override calls super first, the base class records its own state, such as
 * the suggestion, fullscreen and keyboard-activation handling, before the chain sees the call.
 * Most methods need initialize to have run; isComposing and shouldHandle instead return false
 * while the chain is null. As the async helper, it also answers whether a queued key should be
 * dropped in favor of the next one.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.IImeDelegate;

import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.KeyboardType;
import unnamed.ProcessorChain;

public class ProcessorBasedIme
        extends AbstractIme implements IAsyncImeHelper {

    /**
     * Created in initialize; null before then.
     */
    private ProcessorChain processor;

    @Override
    public void initialize(Context context, ImeKeyConfig imeKeyConfig,
            IImeDelegate imeDelegate) {
        super.initialize(context, imeKeyConfig, imeDelegate);
        processor = new ProcessorChain();
        // Built after the base class has stored its fields, and given the same delegate and
        // configuration.
        processor.initialize(context, imeDelegate, imeKeyConfig);
    }

    @Override
    public void close() {
        super.close();
        // The base close does nothing, so only the chain releases resources here.
        processor.close();
    }

    @Override
    public void onActivate(EditorInfo editorInfo) {
        super.onActivate(editorInfo);
        processor.onActivate(editorInfo);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        processor.onDeactivate();
    }

    @Override
    public void finishComposing() {
        processor.finishComposing();
    }

    @Override
    public void abortComposing() {
        processor.abortComposing();
    }

    @Override
    public boolean handle(KeyEventBuilder event) {
        return processor.handle(event);
    }

    @Override
    public void selectTextCandidate(CompletionCandidate selectedCandidate,
            boolean isReading) {
        processor.selectTextCandidate(selectedCandidate, isReading);
    }

    @Override
    public void selectReadingTextCandidate(CompletionCandidate selectedCandidate,
            boolean isReading) {
        // The base method does nothing; the chain handles the selection.
        super.selectReadingTextCandidate(selectedCandidate, isReading);
        processor.selectReadingTextCandidate(selectedCandidate, isReading);
    }

    @Override
    public void requestCandidates(int numberOfCandidates) {
        processor.requestCandidates(numberOfCandidates);
    }

    @Override
    public void onKeyboardActivated(KeyboardType keyboard, boolean activated) {
        super.onKeyboardActivated(keyboard, activated);
        processor.onKeyboardActivated(keyboard, activated);
    }

    @Override
    public void onSelectionChanged(KeyTarget selection,
            int selectionStart, int selectionEnd, int displayedComposingTextLength) {
        processor.onSelectionChanged(selection, selectionStart, selectionEnd,
                displayedComposingTextLength);
    }

    @Override
    public void onKeyboardStateChanged(long oldStates, long newStates) {
        super.onKeyboardStateChanged(oldStates, newStates);
        processor.onKeyboardStateChanged(oldStates, newStates);
    }

    @Override
    public void deleteCandidate(CompletionCandidate candidate) {
        processor.deleteCandidate(candidate);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        processor.onDisplayCompletions(completions);
    }

    @Override
    public void onCursorCapsModeChanged(int capsMode) {
        processor.onCursorCapsModeChanged();
    }

    @Override
    public boolean isComposing() {
        // Safe to call before initialize, when the chain is still null.
        return processor != null && processor.isComposing();
    }

    @Override
    public boolean shouldDiscardPreviousInput(KeyEventBuilder current,
            KeyEventBuilder next) {
        // Both events must carry at least one key data entry.
        int currentKeyCode = current.keyData[0].keyCode;
        int nextKeyCode = next.keyData[0].keyCode;
        // A pending -10028 key is dropped when a -10028 or -10029 key follows.
        return currentKeyCode == -10028
                && (nextKeyCode == -10028 || nextKeyCode == -10029);
    }

    @Override
    public boolean shouldHandle(KeyEventBuilder keyData) {
        // Returns false until initialize has created the chain.
        return processor != null && processor.shouldHandle(keyData);
    }

}
