/*
 * Drives two candidate lists for the input method: a fixed-size heading strip, and a pageable
 * more-candidates area that slides over the input area. Views are looked up by tag when a keyboard
 * view is created and dropped when it is discarded, so most methods need those views bound.
 * textCandidatesUpdated disables both holders and asks the delegate for a batch.
 * appendTextCandidates fills the heading first, spills the rest into the pageable holder, and asks
 * for more while the heading has room. consumeEvent pages and moves the selection with keys, and
 * selection and visibility changes are reported to the delegate as state bits.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ICandidatesViewController;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ICandidatesViewController$Delegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.CandidatesHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.FixedSizeCandidatesHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.Pageable;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolder$Delegate;

import java.util.List;

public final class CandidatesViewController implements ICandidatesViewController, PageableCandidatesHolder$Delegate {
  /**
   * Both animators translate moreCandidatesArea, and their listeners switch the visibility of that
   * area and of inputArea at start and end.
   */
  private ObjectAnimator showMoreAnimator;
  private ObjectAnimator hideMoreAnimator;
  ICandidatesViewController$Delegate delegate;
  private KeyboardDef keyboardDef;
  private ImeKeyConfig config;
  private boolean hasTextCandidates;
  /**
   * True from textCandidatesUpdated(true) until the next appendTextCandidates, which then drops
   * the old candidates before adding new ones.
   */
  private boolean awaitingCandidates;
  /**
   * Candidates still expected from the last request. Each appended batch subtracts its size, and a
   * new request is allowed only once this reaches zero or below.
   */
  private int remainingCandidates;
  private int maxCandidates;
  /**
   * A batch that arrived before the heading holder was ready, kept with its selection and flag
   * until CandidatesReadyListener replays it.
   */
  List pendingCandidates;
  CompletionCandidate pendingSelection;
  boolean pendingIsFull;
  boolean hasPendingCandidates;
  /**
   * The selected candidate and the holder showing it; a null holder means nothing is selected.
   */
  private CompletionCandidate selectedCandidate;
  private CandidatesHolder selectedHolder;
  private FixedSizeCandidatesHolder headingHolder;
  private PageableCandidatesHolder pageableHolder;
  private int candidatesPerPage;
  View inputArea;
  private View headerArea;
  private View headingCandidatesArea;
  private View moreCandidatesArea;
  private View showMoreButton;
  private boolean headingVisible;
  private boolean moreCandidatesShown;
  private boolean showMoreButtonVisible;
  CandidateContainer viewType;

  @Override
  public final void setDelegate(ICandidatesViewController$Delegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void initialize(Context context, KeyboardDef keyboardDef, ImeKeyConfig config) {
    this.keyboardDef = keyboardDef;
    this.config = config;
  }

  @Override
  public final void onKeyboardViewCreated(CandidateContainer type, View viewGroup) {
    // FLOATING_CANDIDATES matches both branches, so one view group supplies both the heading and
    // the body views.
    if ((type == CandidateContainer.HEADER) || (type == CandidateContainer.FLOATING_CANDIDATES)) {

      headerArea = viewGroup.findViewWithTag("header_area");
      headingCandidatesArea = viewGroup.findViewWithTag("heading_candidates_area");
      this.viewType = type;
      headingVisible = headingCandidatesArea.getVisibility() == View.VISIBLE;

      headingHolder = (FixedSizeCandidatesHolder) viewGroup.findViewWithTag("heading_candidates_bar");
      headingHolder.setCandidateTextSizeRatio(keyboardDef.scale);
      // The heading holder's capacity sets the batch size used by textCandidatesUpdated and by
      // follow-up requests.
      maxCandidates = headingHolder.getMaxCandidatesCount();
      headingHolder.setCandidateSelectionKeys(config.keyCodes);

      showMoreButton = viewGroup.findViewWithTag("show_more_candidates_button");
      showMoreButtonVisible = showMoreButton.getVisibility() == View.VISIBLE;
      headingHolder.setShowMoreKey(showMoreButton);

      headingHolder.setOnReadyListener(new CandidatesReadyListener(this, viewGroup));
    }
    if ((type == CandidateContainer.BODY) || (type == CandidateContainer.FLOATING_CANDIDATES)) {
      this.inputArea = viewGroup.findViewWithTag("input_area");
      this.moreCandidatesArea = viewGroup.findViewWithTag("more_candidates_area");
      if (this.moreCandidatesArea != null) {
        this.moreCandidatesArea.setVisibility(View.GONE);
      }
      moreCandidatesShown = false;

      // setMoreCandidatesVisible overwrites this 0 end value with the area's height before each
      // start.
      showMoreAnimator = ObjectAnimator.ofFloat(moreCandidatesArea, "translationY", 0.0F).setDuration(80L);
      showMoreAnimator.addListener(new ShowAnimationListener(this));
      hideMoreAnimator = ObjectAnimator.ofFloat(moreCandidatesArea, "translationY", 0.0F).setDuration(80L);
      hideMoreAnimator.addListener(new HideAnimationListener(this));

      pageableHolder = (PageableCandidatesHolder) viewGroup.findViewWithTag("pageable_candidates_view");
      candidatesPerPage = pageableHolder.getMaxCandidatesPerPage();
      pageableHolder.setCandidateTextSizeRatio(keyboardDef.scale);
      pageableHolder.setDelegate(this);
      pageableHolder.setCandidateSelectionKeys(config.keyCodes);
    }
  }

  @Override
  public final void onKeyboardViewDiscarded(CandidateContainer type) {
    if (type == CandidateContainer.HEADER) {
      clearHeadingViews();
    } else if (type == CandidateContainer.BODY) {
      clearBodyViews();
    } else if (type == CandidateContainer.FLOATING_CANDIDATES) {
      clearHeadingViews();
      clearBodyViews();
    }
  }

  private void clearHeadingViews() {
    headerArea = null;
    headingCandidatesArea = null;
    headingVisible = false;
    headingHolder = null;
    showMoreButton = null;
    showMoreButtonVisible = false;
  }

  private void clearBodyViews() {
    inputArea = null;
    moreCandidatesArea = null;
    moreCandidatesShown = false;
    pageableHolder = null;
    showMoreAnimator = null;
    hideMoreAnimator = null;
  }

  @Override
  public final void onActivate() {
    setSelectionKeysEnabled(isCandidatesState());
  }

  @Override
  public final void onDeactivate() {
    // Cancelling a running animator still calls onAnimationEnd on its listener, so the views
    // settle in their end state.
    if (showMoreAnimator != null) {
      showMoreAnimator.cancel();
    }
    if (hideMoreAnimator != null) {
      hideMoreAnimator.cancel();
    }
    // Only the flag is cleared, so a later onReady from the heading holder does not replay the
    // stale batch.
    hasPendingCandidates = false;
  }

  @Override
  public final void onKeyboardStateChanged(long oldStates, long newStates) {
    // Applied to the XOR of old and new states, the composing check sees only changed bits. When
    // composition has ended, the more area closes and an empty heading hides.
    if (KeyboardStateUtil.isComposing(oldStates ^ newStates)) {
      if (!KeyboardStateUtil.isComposing(newStates)) {
        setMoreCandidatesVisible(false, false);
        if (headingHolder.getCandidatesCount() == 0) {
          setHeadingVisible(false);
        }
      }
    }

    // The current state comes from the delegate, not from newStates, and the selection keys are
    // toggled only when it differs from what oldStates gave.
    boolean isCandidateState = isCandidatesState();
    if (isCandidateState != matchesStateMask(oldStates)) {
      setSelectionKeysEnabled(isCandidateState);
    }
  }

  @Override
  public final void textCandidatesUpdated(boolean hasText) {
    hasTextCandidates = hasText;
    // Resetting to zero lets needsMoreCandidates pass, so the request below always goes out when
    // hasText is true.
    remainingCandidates = 0;
    if (hasText) {
      awaitingCandidates = true;
      headingHolder.setCandidatesEnabled(false);
      pageableHolder.setCandidatesEnabled(false);
      int maxNumCandidates = maxCandidates;
      if (moreCandidatesShown) {
        maxNumCandidates += candidatesPerPage;
      }
      // Example: a heading of 5 gives a request of 6, or 26 with the more area open and 20 per
      // page. When enough exist, the extra candidate overflows into the pageable holder, which
      // turns on the show-more button.
      maxNumCandidates++;
      requestMoreCandidates(maxNumCandidates);
    } else {
      clearCandidates();
      setHeadingVisible(false);
      setMoreCandidatesVisible(false, false);
    }

    // State bit 128 mirrors whether some holder has a selection.
    delegate.changeState(128L, selectedHolder != null);
  }

  private boolean hasPageableCandidates() {
    return pageableHolder.getCandidatesCount() > 0;
  }

  private void clearCandidates() {
    if (headingHolder != null) {
      headingHolder.clearCandidates();
    }
    if (pageableHolder != null) {
      pageableHolder.clearCandidates();
    }
    if (selectedHolder != null) {
      selectedHolder.selectCandidate(null);
    }
    selectedHolder = null;
  }

  @Override
  public final void appendTextCandidates(List candidates, CompletionCandidate selectedCandidate, boolean hasResults) {
    // The first batch after a new request replaces the old candidates. The show-more button is
    // hidden until this batch shows overflow, unless the area is already open.
    if (awaitingCandidates) {
      headingHolder.setCandidatesEnabled(true);
      pageableHolder.setCandidatesEnabled(true);
      clearCandidates();
      if (!moreCandidatesShown) {
        setShowMoreVisible(false);
      }
      awaitingCandidates = false;
    }
    hasTextCandidates = hasResults;
    // A null or empty batch still updates hasTextCandidates and runs the reset above, but adds
    // nothing.
    if (candidates == null) {
      return;
    }
    if (candidates.size() == 0) {
      return;
    }

    // Heading not ready yet: keep only the latest batch and show the heading area;
    // CandidatesReadyListener passes the batch back here later.
    if (!headingHolder.isReady()) {
      hasPendingCandidates = true;
      setHeadingVisible(true);
      pendingCandidates = candidates;
      pendingSelection = selectedCandidate;
      pendingIsFull = hasResults;
    } else {
      // This can go negative when a batch is larger than requested; needsMoreCandidates treats
      // that like zero.
      remainingCandidates -= candidates.size();

      if (!headingHolder.isFull()) {
        // consumed is how many the heading took. Example: capacity 5 holding 3 takes 2 of a batch
        // of 6, and subList(2, 6) sends the other 4 to the pageable holder.
        int consumed = headingHolder.appendCandidates(candidates);
        if (!headingHolder.isFull()) {
          // The heading still has room, so every candidate went there, and another heading-sized
          // batch is requested if the last request is used up and more results exist.
          if (needsMoreCandidates()) {
            remainingCandidates = maxCandidates;
            delegate.requestCandidates(remainingCandidates);
          }
          candidates = null;
        } else {
          candidates = candidates.subList(consumed, candidates.size());
        }
      }

      // Reached with the whole batch when the heading was already full on entry.
      if (candidates != null) {
        pageableHolder.appendCandidates(candidates);
      }

      if (headingHolder == null) {
        setMoreCandidatesVisible(true, true);
      }

      // Selection order: the requested candidate in the heading; else the heading's first visible
      // one while the more area is closed; else the requested candidate in the pageable holder;
      // else no selection.
      if (selectedCandidate != null) {
        if (headingHolder.selectCandidate(selectedCandidate)) {
          selectCandidate(selectedCandidate, headingHolder, false);
        } else if (!moreCandidatesShown) {
          selectedCandidate = headingHolder.selectFirstVisibleCandidate();
          if (selectedCandidate != null) {
            selectCandidate(selectedCandidate, headingHolder, false);
          }
        } else if (pageableHolder.selectCandidate(selectedCandidate)) {
          selectCandidate(selectedCandidate, pageableHolder, false);
        } else {
          selectCandidate(null, null, false);
        }
      }

      delegate.changeState(128L, selectedHolder != null);

      setHeadingVisible(true);
      // The button stays while the more area is open, even with an empty pageable holder, so the
      // area can still be closed.
      setShowMoreVisible(hasPageableCandidates() || moreCandidatesShown);
    }
  }

  /**
   * True only when the source reports more results and the previous request has been met, so
   * requests do not overlap.
   */
  private boolean needsMoreCandidates() {
    return hasTextCandidates && (remainingCandidates <= 0);
  }

  /**
   * This does not clear the previous holder's highlight; selectEdgeCandidate does that before
   * calling here.
   */
  private void selectCandidate(CompletionCandidate candidate, CandidatesHolder holder, boolean viaSelectionKey) {
    selectedCandidate = candidate;
    selectedHolder = holder;
    delegate.selectTextCandidate(candidate, viaSelectionKey);
  }

  @Override
  public final void requestMoreCandidates(int count) {
    // Ignored while an earlier request is still outstanding or the source has no more results.
    if (needsMoreCandidates()) {
      remainingCandidates = count;
      delegate.requestCandidates(remainingCandidates);
    }
  }

  private void setShowMoreVisible(boolean visible) {
    if (showMoreButtonVisible != visible) {
      showMoreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
      showMoreButtonVisible = visible;
    }
  }

  private void setHeadingVisible(boolean visible) {
    if (headingVisible != visible) {
      // INVISIBLE keeps the heading's layout space, and the header area takes the opposite state.
      headingCandidatesArea.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      headingVisible = visible;
      if (headerArea != null) {
        headerArea.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
      }
      delegate.maybeShowKeyboardView(viewType);
    }
  }

  private void setMoreCandidatesVisible(boolean visible, boolean animate) {
    // When moreCandidatesArea is null nothing changes, including moreCandidatesShown.
    if (moreCandidatesShown != visible) {
      if (this.moreCandidatesArea != null) {
        moreCandidatesShown = visible;
        ObjectAnimator unusedAnimator = visible ? hideMoreAnimator : showMoreAnimator;
        ObjectAnimator animator = visible ? showMoreAnimator : hideMoreAnimator;
        // The opposite animator is cancelled first, so a pending opposite slide does not keep
        // running.
        if (unusedAnimator != null) {
          unusedAnimator.cancel();
        }
        // Without animation, without an animator, or with DeviceInfo.enabled off, visibility
        // switches at once and inputArea takes the opposite state.
        if ((animator != null) && animate && DeviceInfo.enabled) {
          int height = moreCandidatesArea.getHeight();
          // Before layout the area's height can be 0, so the parent's height is used as the slide
          // distance.
          if ((height <= 0) && (moreCandidatesArea.getParent() != null)) {
            ViewGroup parent = (ViewGroup) moreCandidatesArea.getParent();
            height = parent.getHeight();
          }

          // Example: a height of 120 slides in from -120 to 0 and slides out from 0 to -120,
          // moving the area up out of view.
          if (visible) {
            animator.setFloatValues(new float[] { -height, 0.0F });
          } else {
            animator.setFloatValues(new float[] { 0.0F, -height });
          }

          animator.start();
        } else {
          moreCandidatesArea.setVisibility(visible ? View.VISIBLE : View.GONE);
          if (inputArea != null) {
            inputArea.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
          }
          delegate.maybeShowKeyboardView(viewType);
        }
        // The body container is re-evaluated on both paths, since shouldShowKeyboardView ties it
        // to moreCandidatesShown.
        delegate.maybeShowKeyboardView(CandidateContainer.BODY);

        // Closing the area while one of its candidates is selected moves the selection to the
        // heading's first visible candidate.
        if ((!visible) && (selectedHolder == pageableHolder)) {
          selectEdgeCandidate(headingHolder, true);
        }
        delegate.changeState(512L, visible);
      }
    }
  }

  /**
   * Selects the first or last visible candidate of holder. If it has none, the selection stays as
   * it was, but bit 128 is still refreshed.
   */
  private void selectEdgeCandidate(CandidatesHolder holder, boolean selectFirst) {
    CompletionCandidate candidate;
    if (selectFirst) {
      candidate = holder.selectFirstVisibleCandidate();
    } else {
      candidate = holder.selectLastVisibleCandidate();
    }
    if (candidate != null) {
      if (selectedHolder != null) {
        selectedHolder.selectCandidate(null);
      }
      selectCandidate(candidate, holder, true);
    }

    delegate.changeState(128L, (selectedHolder != null) && (selectedCandidate != null));
  }

  private KeyEventBuilder buildCandidateKeyEvent(CompletionCandidate candidate) {
    // setSourceIndicator(this) marks this controller as the source, so consumeEvent ignores the event when it
    // comes back.
    return KeyEventBuilder.obtainWithKeyData(new KeyData(CustomKeyCodes.SELECT_CANDIDATE, null, candidate)).setSourceIndicator(this);
  }
  
  @Override
  public final boolean consumeEvent(KeyEventBuilder builder) {
    // Events this controller built itself and UP actions are not handled and return false.
    if (builder.sourceIndicator != this) {
      if (builder.action != EventType.UP) {
        boolean isKeyConsumed = false;

        KeyData keyData = builder.keyData[0];
        switch (keyData.keyCode) {
        case CustomKeyCodes.TOGGLE_MORE_CANDIDATES:
          // Toggles the more-candidates area.
          setMoreCandidatesVisible(!moreCandidatesShown, true);
          setShowMoreVisible(hasPageableCandidates() || moreCandidatesShown);
          isKeyConsumed = true;
          break;
        case KeyEvent.KEYCODE_PAGE_UP:
          if (moreCandidatesShown) {
            pageableHolder.pageUp();
            isKeyConsumed = true;
          }
          break;
        case KeyEvent.KEYCODE_PAGE_DOWN:
          if (moreCandidatesShown) {
            pageableHolder.pageDown();
            isKeyConsumed = true;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
          // Outside composition, d-pad keys are not consumed here and fall through to the
          // selection-key check below.
          if (!KeyboardStateUtil.isComposing(delegate.getStates())) {
            break;
          }
          // CENTER commits the selected candidate through a SELECT_CANDIDATE event; with no
          // selection, the key is left unconsumed.
          if (keyData.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (selectedCandidate != null) {
              delegate.handleSoftKeyEvent(buildCandidateKeyEvent(selectedCandidate));
            } else {
              break;
            }
          } else if (selectedHolder == null) {
            // No selection yet: take the first visible candidate of the heading, or of the
            // pageable holder when the heading is hidden.
            selectEdgeCandidate(headingVisible ? headingHolder : pageableHolder, true);
          } else {
            CompletionCandidate candidate = selectedHolder.selectCandidateByKey(keyData);
            // A null result means the holder could not move further in that direction.
            if (candidate != null) {
              selectCandidate(candidate, selectedHolder, true);
            } else if (((keyData.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyData.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) && (selectedHolder == headingHolder)
                && showMoreButtonVisible) {
              if (!moreCandidatesShown) {
                setMoreCandidatesVisible(true, true);
              }
              selectEdgeCandidate(pageableHolder, true);
            } else if ((keyData.keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyData.keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
              // Up or left past the pageable holder returns to the heading, at its first candidate
              // for up and its last for left; from the heading it closes the more area.
              if (selectedHolder == pageableHolder) {
                selectEdgeCandidate(headingHolder, keyData.keyCode == KeyEvent.KEYCODE_DPAD_UP);
              } else if (selectedHolder == headingHolder) {
                setMoreCandidatesVisible(false, true);
              }
            }
          }

          // Every d-pad key that got past the composing check is consumed, even when the selection
          // did not move.
          isKeyConsumed = true;
          break;
        }

        if (!isKeyConsumed) {
          // Fallback in candidate state: if the selected holder maps the key to a candidate, that
          // candidate is committed.
          if (isCandidatesState()) {
            if (selectedHolder != null) {
              CompletionCandidate candidate = selectedHolder.selectCandidateByKey(keyData);
              if (candidate != null) {
                delegate.handleSoftKeyEvent(buildCandidateKeyEvent(candidate));
                isKeyConsumed = true;
              }
            }
          }

          if (!isKeyConsumed) {
            return false;
          }
        }

        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean shouldShowKeyboardView(CandidateContainer containerType) {
    // Header and floating containers follow the heading's visibility, the body follows the more
    // area, and other types are not shown.
    if ((containerType == CandidateContainer.HEADER) || (containerType == CandidateContainer.FLOATING_CANDIDATES)) {
      return headingVisible;
    }
    if (containerType == CandidateContainer.BODY) {
      return moreCandidatesShown;
    }
    return false;
  }

  private void setSelectionKeysEnabled(boolean enabled) {
    if (headingHolder != null) {
      headingHolder.enableCandidateSelectionKeys(enabled);
    }
    if (pageableHolder != null) {
      pageableHolder.enableCandidateSelectionKeys(enabled);
    }
  }

  private boolean isCandidatesState() {
    return matchesStateMask(delegate.getStates());
  }

  private boolean matchesStateMask(long state) {
    // With no selection key codes configured, no state counts as candidate state.
    if (config.keyCodes == null) {
      return false;
    }
    // A zero mask falls back to a default mask and then requires none of its bits to be set;
    // otherwise all mask bits must be set. For example, mask 6 matches state 7 but not state 2.
    long mask = config.timeoutMillis;
    if (mask == 0L) {
      mask = 29L;
      return (state & mask) == 0L;
    }
    return (state & mask) == mask;
  }

  @Override
  public final void onCurrentPageChanged(Pageable pager, int index) {
    delegate.changeState(8192L, pager.isFirstPage());
    delegate.changeState(16384L, pager.isLastPage());
  }
}
