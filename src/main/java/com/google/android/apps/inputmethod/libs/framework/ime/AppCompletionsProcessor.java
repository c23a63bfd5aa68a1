/*
 * Shows completions supplied by the application as candidates and commits the one the user picks.
 * IME_ACTIVATE decides from a preference and the editor whether the feature is active, and
 * KEYBOARD_STATE_CHANGED tracks fullscreen. DISPLAY_COMPLETIONS stores a new iterator through
 * setCandidates, which asks the delegate to refresh the candidates. REQUEST_CANDIDATES then drains
 * that iterator in batches. A selected candidate is committed at once, or kept as pending until
 * Enter, Space or D-pad center arrives in HANDLE_EVENT. A delayed runnable on the handler is
 * scheduled after user input or an empty completions list, and reset and new completions cancel
 * it.
 */
package com.google.android.apps.inputmethod.libs.framework.ime;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.CandidateType;
import unnamed.CompletionCandidate;
import unnamed.CompletionInfoIterator;
import unnamed.CompletionsClearTask;
import unnamed.EditorInfoUtils;
import unnamed.FrameworkResourceIds;
import unnamed.ImeKeyConfig;
import unnamed.InputEvent;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardStates;
import unnamed.PreferenceStore;

/**
 * Processes completions provided by the application. It fetches the
 * configuration value, holds the displayed completions and offers them as
 * candidates when app completions are enabled for the current input field or
 * the keyboard is fullscreen.
 *
 */
public class AppCompletionsProcessor implements IImeProcessor {

    private PreferenceStore preferences;
    private IImeProcessorDelegate processorDelegate;

    // True if the app completions indicator is enabled for the current input
    // field.
    private boolean activeForEditor;
    // Configuration value saying whether the app completions indicator should
    // be used.
    private boolean enabledByConfig;
    /**
     * Shared between setCandidates and REQUEST_CANDIDATES; each batch advances it, so items
     * already sent are not offered again.
     */
    private Iterator candidateIterator;
    /**
     * True once the current iterator had at least one item; reset clears it.
     */
    private boolean hasMoreCandidates;
    private boolean fullscreenMode;

    private final Handler handler = new Handler();
    private final Runnable timeoutRunnable = new CompletionsClearTask(this);
    /**
     * Guards against scheduling the delayed runnable twice while one is already waiting.
     */
    private boolean delayedPending;
    /**
     * Candidate chosen without expansion, waiting for a commit key.
     */
    private CompletionCandidate pendingCandidate;
    /**
     * Preference key from the configuration; null means no preference gates the feature.
     */
    private CharSequence preferredLabel;

    public AppCompletionsProcessor() {
    }

    @Override
    public void initialize(Context context,
            IImeProcessorDelegate processorDelegate, ImeKeyConfig imeKeyConfig) {
        preferences = PreferenceStore.getInstance(context);
        this.processorDelegate = processorDelegate;
        enabledByConfig = imeKeyConfig.resources
                .getBoolean(FrameworkResourceIds.FORCE_DISPLAY_APP_COMPLETIONS, false);
        preferredLabel = imeKeyConfig.resources
                .getString(FrameworkResourceIds.APP_COMPLETIONS_PREFERENCE_KEY, null);
    }

    @Override
    public boolean shouldHandle(KeyEventBuilder keyData) {
        return false;
    }

    @Override
    public boolean doProcess(InputEvent msg) {
        boolean result = false;
        switch (msg.type) {
            case IME_ACTIVATE:
                final EditorInfo editorInfo = msg.editorInfo;
                reset();
                // Without a preference key, or with the key unset, the feature defaults to active.
                activeForEditor = preferredLabel != null ? preferences.getBoolean(
                        preferredLabel.toString(), true) : true;
                // The editor must also allow suggestions, so a field that disallows them turns the
                // feature off even if the preference is on.
                activeForEditor = activeForEditor
                        && EditorInfoUtils.shouldShowSuggestions(editorInfo);
                break;
            case IME_DEACTIVATE:
                reset();
                break;
            case KEYBOARD_STATE_CHANGED:
                long newStates = msg.newStates;
                fullscreenMode = (newStates & KeyboardStates.STATE_FULL_SCREEN_MODE) != 0L;
                break;
            case HANDLE_EVENT:
                final KeyEventBuilder decoded = msg.event;
                // Any key reschedules the runnable one second ahead, replacing an earlier
                // schedule.
                if (hasMoreCandidates) {
                    // Something was entered by the user, remaining completions
                    // are now stale - clear them.
                    handler.removeCallbacks(timeoutRunnable);
                    handler.postDelayed(timeoutRunnable, 1000);
                    delayedPending = true;
                }

                // Read even when nothing is displayed, so the event must carry at least one key
                // data entry.
                final KeyData keyData = decoded.keyData[0];
                if (hasMoreCandidates) {
                    final int code = keyData.keyCode;

                    // Commit selected candidate for some specific key.
                    int metaKeyMask = decoded.metaKeyMask;
                    // These keys commit the pending candidate, but result stays false, so the key
                    // itself still reaches other processors.
                    if (code == KeyEvent.KEYCODE_ENTER
                            || code == KeyEvent.KEYCODE_SPACE || code == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (pendingCandidate != null) {
                            processorDelegate.processMessage(InputEvent
                                    .obtainCommitCompletionText(
                                            pendingCandidate.text, this));
                            pendingCandidate = null;
                        }
                    }

                }
                break;
            case DISPLAY_COMPLETIONS:
                final CompletionInfo[] completions = msg.completions;
                // Parsed as (enabledByConfig && activeForEditor) || fullscreenMode.
                if (enabledByConfig && activeForEditor || fullscreenMode) {
                    // A non-empty list cancels any scheduled runnable and replaces the candidates
                    // right away.
                    if (completions != null && completions.length > 0) {
                        handler.removeCallbacks(timeoutRunnable);
                        delayedPending = false;
                        setCandidates(new CompletionInfoIterator(completions));
                    } else if (!delayedPending) {
                        handler.postDelayed(timeoutRunnable, 1000);
                        delayedPending = true;
                    }
                    result = true;
                }
                break;

            case REQUEST_CANDIDATES:
                // Used as the maximum number of candidates in this batch. For example, with 5
                // requested and 3 left, the batch has 3 and reports no more.
                final int startIndex = msg.candidateCount;
                if (hasMoreCandidates) { // if has more, send message
                                         // appendTextCandidates
                    ArrayList<CompletionCandidate> candidateList = new ArrayList<CompletionCandidate>();
                    // Null items are skipped and do not count toward the limit, so the batch is
                    // still filled from later items.
                    while (candidateList.size() < startIndex
                            && candidateIterator.hasNext()) {
                        CompletionCandidate candidate = (CompletionCandidate) candidateIterator
                                .next();
                        if (candidate != null) {
                            candidateList.add(candidate);
                        }
                    }
                    // The remaining-items flag is read after the loop, so it reflects exactly what
                    // is left for the next request.
                    processorDelegate.processMessage(InputEvent
                            .obtainAppendTextCandidates(candidateList, null,
                                    candidateIterator.hasNext(), this));
                    result = true;
                }
                break;

            case SELECT_TEXT_CANDIDATE:
                final CompletionCandidate candidate = msg.candidate;
                final boolean isExpanded = msg.isReading;

                // Only handle application candidates.
                if (candidate != null
                        && candidate.type == CandidateType.APP_COMPLETION) {

                    // An expanded selection commits immediately and drops any pending choice;
                    // otherwise the candidate waits for a commit key.
                    if (isExpanded) {
                        processorDelegate.processMessage(InputEvent
                                .obtainCommitCompletionText(candidate.text,
                                        this));
                        this.pendingCandidate = null;
                    } else {
                        this.pendingCandidate = candidate;
                    }

                    result = true;
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Clears the flags and cancels the runnable but keeps the iterator reference, so passing that
     * same iterator to setCandidates again sends no update.
     */
    private void reset() {
        hasMoreCandidates = false;
        pendingCandidate = null;
        handler.removeCallbacks(timeoutRunnable);
        delayedPending = false;
    }

    /**
     * Sets the completions to offer and requests that the candidates shown on
     * screen are updated.
     *
     * @param candidates an {@link Iterator} over completions that the IME
     *            should display.
     */
    public void setCandidates(Iterator candidates) {
        // Passing the same iterator instance does nothing. Passing null or an empty iterator
        // clears hasMoreCandidates and still sends an update.
        if (candidateIterator != candidates) {
            this.hasMoreCandidates = candidates != null
                    && candidates.hasNext();
            this.candidateIterator = candidates;
            // Request that the new candidates are displayed on screen.
            processorDelegate.processMessage(InputEvent
                    .obtainUpdateTextCandidates(hasMoreCandidates, this));
        }
    }
}
