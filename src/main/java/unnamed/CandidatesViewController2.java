/*
 * Drives a pageable candidate strip in the keyboard body and reports its state to the delegate.
 * onKeyboardViewCreated for the body container must run before any candidate or key call, because
 * those calls use the holder and views it looks up. A new candidate set disables the holder, marks
 * a pending clear and asks the delegate for candidates through requestMoreCandidates. The first
 * batch that arrives in appendTextCandidates clears the old candidates, re-enables the holder and
 * expands the view. consumeEvent turns candidate-selection, D-pad and paging keys into holder
 * calls, and state bits go out through delegate.changeState.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ICandidatesViewController;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ICandidatesViewController$Delegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.Pageable;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolder$Delegate;

import java.util.List;

public final class CandidatesViewController2 implements 
        ICandidatesViewController, 
        PageableCandidatesHolder$Delegate {
    private ICandidatesViewController$Delegate delegate;
    /**
     * When true, the more-candidates area switches between VISIBLE and INVISIBLE and the input
     * area is never touched; when false it switches between VISIBLE and GONE, and the input area
     * is hidden while expanded.
     */
    private boolean compact;

    private KeyboardDef keyboardDef;
    private boolean expanded;
    private boolean hasCandidates;

    private View inputArea;
    private PageableCandidatesHolder candidatesHolder;
    private View moreCandidatesArea;

    private CompletionCandidate selectedCandidate;
    /**
     * Read from the holder once, when the body view is created, and used to size the first request
     * of each new candidate set.
     */
    private int maxCandidatesPerPage;
    /**
     * Candidates requested but not yet delivered; each appended batch subtracts its size, and
     * requestMoreCandidates sends a new request only once this is zero or below.
     */
    private int remainingCandidates;
    /**
     * Set when a new set is requested, so the old candidates stay on screen, disabled, until the
     * first batch of the new set arrives.
     */
    private boolean pendingClear;
    
    public CandidatesViewController2() {
        this(false);
    }
    
    public CandidatesViewController2(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void setDelegate(ICandidatesViewController$Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void initialize(Context context, KeyboardDef keyboardDef,
            ImeKeyConfig imeKeyConfig) {
        this.keyboardDef = keyboardDef;
    }

    @Override
    public void onKeyboardViewCreated(CandidateContainer container, View view) {
        if (container == CandidateContainer.BODY) {
            inputArea = view.findViewWithTag("input_area");
            moreCandidatesArea = view.findViewWithTag("more_candidates_area");
            // Starts collapsed; in compact mode INVISIBLE keeps the area's layout space, while
            // GONE removes it.
            moreCandidatesArea.setVisibility(compact ? View.INVISIBLE : View.GONE);
            candidatesHolder = 
                (PageableCandidatesHolder) view.findViewWithTag("pageable_candidates_view");
            maxCandidatesPerPage = candidatesHolder.getMaxCandidatesPerPage();
            candidatesHolder.setCandidateTextSizeRatio(keyboardDef.scale);
            // Page changes come back through onCurrentPageChanged.
            candidatesHolder.setDelegate(this);
        }
    }

    @Override
    public void onKeyboardViewDiscarded(CandidateContainer container) {
        if (container == CandidateContainer.BODY) {
            moreCandidatesArea = null;
            candidatesHolder = null;
            inputArea = null;
        }
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public void textCandidatesUpdated(boolean updatedSerRequest) {
        // hasCandidates gates requestMoreCandidates, and remainingCandidates is zeroed so a count
        // left over from the previous set cannot suppress the request below.
        hasCandidates = updatedSerRequest;
        remainingCandidates = 0;
        // Example: with 8 candidates per page, 9 are requested; hasCandidates was just set true
        // and the count is 0, so remainingCandidates becomes 9.
        if (updatedSerRequest) {
            candidatesHolder.setCandidatesEnabled(false);
            // The holder is disabled rather than cleared, so the old candidates remain visible
            // until appendTextCandidates receives the new batch.
            pendingClear = true;
            // Request one more candidate than fits on a page.
            requestMoreCandidates(maxCandidatesPerPage + 1);
        } else {
            // With no candidates, the strip is cleared and collapsed, and state 128L is reported
            // false.
            candidatesHolder.clearCandidates();
            setExpanded(false);
            delegate.changeState(128L, false);
        }
    }

    /**
     * Acts only when the value really changes, so state 512L is reported to the delegate once per
     * transition.
     */
    private void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            if (!compact) {
                moreCandidatesArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
                inputArea.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
            } else {
                moreCandidatesArea.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
            }
            delegate.changeState(512L, expanded);
        }
    }

    @Override
    public void appendTextCandidates(List list, CompletionCandidate candidate, 
            boolean updatedSerRequest) {
        boolean selected = true;
        // First batch after a new request: the old candidates are cleared only now, and state 128L
        // is reset before a selection below may set it again.
        if (pendingClear) {
            candidatesHolder.setCandidatesEnabled(true);
            candidatesHolder.clearCandidates();
            pendingClear = false;
            delegate.changeState(128L, false);
        }

        // Takes the latest flag on every batch, so a false value stops requestMoreCandidates from
        // asking for more.
        hasCandidates = updatedSerRequest;
        if (list != null && list.size() != 0) {
            // Example: after a request for 9, a batch of 6 leaves 3, and requestMoreCandidates
            // stays idle until at least 3 more have arrived.
            remainingCandidates = (remainingCandidates - list.size());
            // Any non-empty batch expands the view; a null or empty batch changes only the pending
            // clear and hasCandidates.
            setExpanded(true);
            candidatesHolder.appendCandidates(list);
            if (candidate != null) {
                // The holder decides whether the candidate can be selected; if it refuses, the
                // selection is cleared and state 128L is reported false.
                if (candidatesHolder.selectCandidate((CompletionCandidate) candidate)) {
                    setSelectedCandidate((CompletionCandidate) candidate, false);
                } else {
                    setSelectedCandidate(null, false);
                    selected = false;
                }
                delegate.changeState(128L, selected);
            }
        }
    }

    /**
     * Keeps the local selection and forwards it to the delegate; isClient is true only for D-pad
     * moves in consumeEvent.
     */
    private void setSelectedCandidate(CompletionCandidate candidate, boolean isClient) {
        selectedCandidate = candidate;
        delegate.selectTextCandidate((CompletionCandidate) candidate, isClient);
    }

    @Override
    public void onKeyboardStateChanged(long oldStates, long newStates) {
    }

    @Override
    public boolean consumeEvent(KeyEventBuilder event) {
        boolean consumed = false;
        // Key-up events and events this controller fired itself, such as the commit below, are
        // left unconsumed, so a committed candidate is not processed again if it reaches this
        // method.
        if (event.sourceIndicator == this || event.action == EventType.UP) {
            // Ignore it.
        } else {
            // Only the first KeyData of the event is examined.
            final KeyData keyData = event.keyData[0];
            switch (keyData.keyCode) {
                // Key code -10047 carries a candidate in its data; the event is consumed and
                // selectedCandidate updated only when the holder accepts it, and the delegate is
                // not notified.
                case -10047:
                    if (keyData != null 
                            && keyData.data instanceof CompletionCandidate 
                            && candidatesHolder != null) {
                        consumed = candidatesHolder.selectCandidate(
                                (CompletionCandidate) keyData.data);
                        if (consumed) {
                            selectedCandidate = (CompletionCandidate) keyData.data;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // D-pad keys are consumed only while the holder has candidates; otherwise they
                    // are left for other consumers.
                    if (candidatesHolder.getCandidatesCount() != 0) {
                        if (keyData.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // With no selection, the break leaves consumed false, so the center
                            // key passes on.
                            if (selectedCandidate != null) {
                                // DPAD_CENTER commits the selected candidate as key code SELECT_CANDIDATE,
                                // tagged with this controller as its source.
                                delegate.handleSoftKeyEvent(KeyEventBuilder
                                        .obtainWithKeyData(new KeyData(CustomKeyCodes.SELECT_CANDIDATE, null, selectedCandidate))
                                        .setSourceIndicator(this));
                            } else {
                                // If there is no candidate to commit, we ignore this key event.
                                break;
                            }
                        } else {
                            // Other directions move the selection within the holder; a null result
                            // keeps the current selection but still consumes the key.
                            final CompletionCandidate candidate = candidatesHolder.selectCandidateByKey(keyData);
                            if (candidate != null) {
                                setSelectedCandidate(candidate, true);
                            }
                        }
                        consumed = true;
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    // Paging keys are consumed only while the strip is expanded.
                    if (expanded) {
                        candidatesHolder.pageUp();
                        consumed = true;
                    }
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (expanded) {
                        candidatesHolder.pageDown();
                        consumed = true;
                    }
                    break;
            }
        }
        return consumed;
    }

    @Override
    public boolean shouldShowKeyboardView(CandidateContainer container) {
        // Only the body view is shown, and only while expanded.
        return (container == CandidateContainer.BODY) && expanded;
    }

    @Override
    public void requestMoreCandidates(int numberOfCandidates) {
        // Requests only while more candidates are expected and the previous request has been fully
        // delivered; a call made while candidates are still outstanding is dropped, not queued.
        final boolean needRequest = hasCandidates && remainingCandidates <= 0;
        if (needRequest) {
            remainingCandidates = numberOfCandidates;
            delegate.requestCandidates(remainingCandidates);
        }
    }

    @Override
    public void onCurrentPageChanged(Pageable pageable, int newCurrentPage) {
        // After each page change, reports whether the new page is the first as state 8192L and
        // whether it is the last as state 16384L.
        delegate.changeState(
                8192L, 
                pageable.isFirstPage());
        delegate.changeState(
                16384L, 
                pageable.isLastPage());
    }
}
