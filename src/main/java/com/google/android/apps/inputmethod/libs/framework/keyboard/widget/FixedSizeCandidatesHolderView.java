package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyViewsHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.Iterator;
import java.util.List;

import unnamed.AttributeReader;
import unnamed.CandidateStyle;
import unnamed.CandidateViewFactory;
import unnamed.CompletionCandidate;
import unnamed.EventType;
import unnamed.KeyCodeIndexMap;
import unnamed.ViewTreeUtils;

/**
 * Holds a fixed number of candidates. If more results are given to the candidate styler, all
 * candidates that won't fit into the keys will be discarded.
 */
public class FixedSizeCandidatesHolderView extends LinearLayout
    implements ISoftKeyViewsHolder, FixedSizeCandidatesHolder {
  private AppendableCandidatesHolder$OnReadyListener readyListener;

  /**
   * Slots are created lazily and reused after clearCandidates(). Code here uses candidateViews[i]
   * and getChildAt(i) interchangeably, so slot i must always be child i.
   */
  private final SoftKeyView[] candidateViews;
  private int candidatesCount;
  private int maxCandidatesCount = 9;
  private int usedWidth;
  private final int maxWidth;
  private final int minWidth;

  private int selectedIndex = -1;
  private KeyCodeIndexMap candidateKeys;
  private boolean selectionKeysEnabled;
  private boolean selectionActive;

  private View showMoreView;
  private int showMoreWidth;

  private final CandidateViewFactory keyViewManager;

  private boolean full;

  public FixedSizeCandidatesHolderView(Context context) {
      this(context, null);
  }

  public FixedSizeCandidatesHolderView(Context context, AttributeSet attr) {
    super(context, attr);
    maxCandidatesCount = AttributeReader.readIntAttribute(
        context, attr, null, "max_candidates_count", maxCandidatesCount);
    candidateViews = new SoftKeyView[maxCandidatesCount];
    keyViewManager = new CandidateViewFactory(context, new CandidateStyle(attr));
    // -1 when the attribute is absent. The holder's own layout width is only adjusted when both
    // max_width and min_width are set.
    maxWidth = (int) AttributeReader.readDimensionAttribute(
        context, attr, null, "max_width", -1.0f);
    minWidth = (int) AttributeReader.readDimensionAttribute(
        context, attr, null, "min_width", -1.0f);
  }

  @Override
  public void setCandidateTextSizeRatio(float ratio) {
    keyViewManager.setTextScale(ratio);
    for (int i = 0; i < maxCandidatesCount; i++) {
      if (candidateViews[i] != null) {
        keyViewManager.applyTextSize(candidateViews[i]);
      }
    }
  }

  @Override
  public void setShowMoreKey(View moreView) {
    this.showMoreView = moreView;
  }

  @Override
  public int getMaxCandidatesCount() {
      return maxCandidatesCount;
  }

  @Override
  public void setSoftKeyViewOnTouchListener(OnTouchListener touchListener) {
    keyViewManager.setTouchListener(touchListener);
  }

  @Override
  public void setSoftKeyViewOnClickListener(OnClickListener clickListener) {
    keyViewManager.setClickListener(clickListener);
  }

    @Override
  public int appendCandidates(List results) {
    if (results == null || results.size() == 0) {
      return 0;
    }
    if (isFull()) {
      return 0;
    }

    // The show-more width is read once and cached. If that view has not been laid out yet, it is
    // measured unconstrained instead.
    if (showMoreView != null && showMoreWidth == 0) {
      showMoreWidth = showMoreView.getWidth();
      if (showMoreWidth == 0) {
        showMoreView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        showMoreWidth = showMoreView.getMeasuredWidth();
      }
    }
    // The available width is at least the view's current width and at least 1. For example, with
    // max_width absent (-1) and the view not yet laid out, it is 1.
    int maxWidth = Math.max(this.maxWidth, Math.max(getWidth(), 1));
    boolean showMoreViewShown = showMoreView != null && showMoreView.isShown();
    // Reserves show-more space before dividing. For example, width 900, show-more 90 and 9 slots
    // gives a minimum of 90 per candidate.
    int minCandidateWidth = (maxWidth - showMoreWidth) / maxCandidatesCount;
    if (showMoreViewShown) {
      maxWidth -= showMoreWidth;
    }

    Iterator iterator = results.iterator();
    final int prevCount = candidatesCount;
    while (candidatesCount < maxCandidatesCount && iterator.hasNext()) {
      CompletionCandidate candidate = (CompletionCandidate) iterator.next();

      SoftKeyView v = candidateViews[candidatesCount];
      if (v == null) {
        v = keyViewManager.createView();
        candidateViews[candidatesCount] = v;
        addView(v);
      }
      v.applySoftKeyDef(keyViewManager.buildSoftKeyDef(candidatesCount, candidate));
      // Measured with its index label shown, which a later selection shows in the fixed width.
      keyViewManager.setViewState(v, true, false);
      keyViewManager.applyTextSize(v);

      // Calculate the width taken by this candidate
      v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
      keyViewManager.setViewState(v, shouldShowSelection(), false);
      int width = v.getMeasuredWidth();
      if (width < minCandidateWidth) {
        width = minCandidateWidth;
      }

      // The first candidate is always accepted, even if too wide; the single-candidate case is
      // clamped below.
      if (candidatesCount > 0) {
        boolean tooBig;
        if (showMoreViewShown) {
          // Check space for the candidate
          tooBig = usedWidth + width > maxWidth;
        } else {
          // Not showing the "show more" icon, see if there is space for it.
          if (!iterator.hasNext()) {
            // If this is the last candidate, we need to check if it would
            // overflow the row.
            if (usedWidth + width > maxWidth) {
              // Yes, this would overflow. Check if we can show the "show more" key.
              // If we can, it implies that not all candidates are shown.
              maxWidth -= showMoreWidth;
              // The overflowing candidate is not counted. Its slot is hidden by the loop at the
              // end.
              showMoreViewShown = true;
              full = true;
              break;
            }
          } else {
            // Check if we have space to show the "show more" marker for the
            // next possible candidate
            if (iterator.hasNext()) {
              // A candidate with more to follow must leave room for the show-more key, since the
              // rest may not fit.
              if (usedWidth + width + showMoreWidth > maxWidth) {
                full = true;
                maxWidth -= showMoreWidth;
                showMoreViewShown = true;
                break;
              }
            }
          }
          tooBig = false;
        }

        if (tooBig) {
          full = true;
          break;
        }
      }

      v.setVisibility(View.VISIBLE);
      v.getLayoutParams().width = width;
      usedWidth += width;
      candidatesCount++;
    }

    // The view that was last before this append is no longer last.
    if (prevCount > 0 && prevCount < candidatesCount) {
      keyViewManager.setViewState((SoftKeyView) getChildAt(prevCount - 1), shouldShowSelection(),
          false);
    }

    // Reaching the slot limit marks the holder full. If results remain, space is taken from the
    // width for the show-more key.
    if (candidatesCount == maxCandidatesCount) {
      full = true;
      if (!showMoreViewShown && iterator.hasNext()) {
        // Calculating full device width; the last candidate exhausted the width
        // and some candidate didn't fit in. Reduce the width to show the "Show
        // more" key.
        maxWidth -= showMoreWidth;
        showMoreViewShown = true;
      }
    }

    // Holder width: maxWidth when show-more is displayed, otherwise usedWidth clamped into
    // [minWidth, maxWidth].
    if (this.minWidth >= 0 && this.maxWidth >= 0) {
      ViewGroup.LayoutParams param = getLayoutParams();
      if (showMoreViewShown) {
        param.width = this.maxWidth;
      } else if (usedWidth >= this.maxWidth) {
        param.width = this.maxWidth;
      } else if (usedWidth <= minWidth) {
        param.width = minWidth;
      } else {
        param.width = usedWidth;
      }
      setLayoutParams(param);
    }

    // Mark the last shown candidate view as the last one.
    if (candidatesCount > 0) {
      keyViewManager.setViewState((SoftKeyView) getChildAt(candidatesCount - 1),
          shouldShowSelection(), true);
    }

    // A single candidate wider than the available space is shrunk to fit it.
    if (candidatesCount == 1 && usedWidth > maxWidth) {
      // Only one candidate and can't fit in the width
      getChildAt(0).getLayoutParams().width = maxWidth;
    } else if (full) {
      // Adjust width for each key to take the available max
      int adjustment = (maxWidth - usedWidth) / candidatesCount;
      // Spreads the leftover width evenly, and the last view absorbs the rounding remainder so the
      // total equals maxWidth. For example, max 1000, used 910 and 4 candidates: the first three
      // get +22 each and the last gets +24.
      for (int i = 0; i < candidatesCount - 1; i++) {
        candidateViews[i].getLayoutParams().width += adjustment;
      }
      ViewGroup.LayoutParams params =
          candidateViews[candidatesCount - 1].getLayoutParams();
      int currWidth = params.width;
      params.width = maxWidth - usedWidth - adjustment * (candidatesCount - 1) + currWidth;
    }

    // Hide all remaining candidate views
    for (int i = candidatesCount; i < maxCandidatesCount; i++) {
      if (candidateViews[i] != null) {
        candidateViews[i].setVisibility(View.GONE);
      }
    }

    return candidatesCount - prevCount;
  }

  // Set the index of selected candidate, updating the key view
  private void setSelectedIndex(int newSelectedIndex) {
    // Indexes are child positions; -1 means no selection.
    if (selectedIndex >= 0) {
        getChildAt(selectedIndex).setSelected(false);
    }
    selectedIndex = newSelectedIndex;
    if (selectedIndex >= 0) {
        getChildAt(selectedIndex).setSelected(true);
    }
  }

  /**
   * Selects the given candidate and update state.
   *
   * @param candidate to select. If null, will disable selection.
   * @return {@code true} if the candidate is selected. If candidate is null, always return true
   *     after kill selection.
   */
  @Override
  public boolean selectCandidate(CompletionCandidate candidate) {
    // Matching is by reference. Selection mode is switched on even when the candidate is not found
    // and false is returned.
    if (candidate != null) {
      selectionActive = true;
      updateCandidateStates();

      for (int i = 0; i < candidatesCount; i++) {
        CompletionCandidate view = (CompletionCandidate) ((SoftKeyView) getChildAt(i))
            .getSoftKeyDef().findActionOrDefault(EventType.PRESS).getKeyData().data;
        if (candidate == view) {
          setSelectedIndex(i);
          return true;
        }
      }
      return false;
    } else {
      setSelectedIndex(-1);
      selectionActive = false;
      updateCandidateStates();
      return true;
    }
  }

  /**
   * Selects the first visible candidate, or returns null if there is none.
   */
  @Override
  public CompletionCandidate selectFirstVisibleCandidate() {
    if (candidatesCount == 0) {
      return null;
    }

    return selectCandidateAt(0);
  }

  /**
   * Selects the last visible candidate, or returns null if there is none.
   */
  @Override
  public CompletionCandidate selectLastVisibleCandidate() {
    if (candidatesCount == 0) {
      return null;
    }

    return selectCandidateAt(candidatesCount - 1);
  }

  private CompletionCandidate selectCandidateAt(int index) {
    selectionActive = true;
    updateCandidateStates();
    setSelectedIndex(index);
    return (CompletionCandidate) ((SoftKeyView) getChildAt(index)).getSoftKeyDef()
        .findActionOrDefault(EventType.PRESS).getKeyData().data;
  }

  private void updateCandidateStates() {
    for (int i = 0; i < candidatesCount; i++) {
      keyViewManager.setViewState(candidateViews[i], shouldShowSelection(),
          i == candidatesCount - 1);
    }
  }

  private boolean shouldShowSelection() {
    // Uses non-short-circuit & on booleans, which gives the same result as &&.
    return selectionActive & selectionKeysEnabled;
  }

  @Override
  public void enableCandidateSelectionKeys(boolean enabled) {
    selectionKeysEnabled = enabled;
    updateCandidateStates();
  }

  @Override
  public CompletionCandidate selectCandidateByKey(KeyData keyData) {
    if (candidatesCount == 0) {
      return null;
    }

    // Left at index 0 keeps the selection. Right at the end, or with nothing selected, returns
    // null without selecting anything.
    switch (keyData.keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
        if (selectedIndex > 0) {
          setSelectedIndex(selectedIndex - 1);
        }
        break;

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        if (selectedIndex >= 0 && selectedIndex < candidatesCount - 1) {
          setSelectedIndex(selectedIndex + 1);
        } else {
          return null;
        }
        break;

      default:
        // Selection keys only map to candidates while selection is shown; an index beyond the
        // shown candidates returns null.
        int index = candidateKeys == null || !shouldShowSelection()
            ? -1 : candidateKeys.getIndex(keyData);
        if (index < 0 || index >= candidatesCount) {
          return null;
        }
        setSelectedIndex(index);
    }

    // Reached after a left press with no prior selection, which then selects the first candidate.
    if (selectedIndex < 0) {
      return selectFirstVisibleCandidate();
    } else {
      return (CompletionCandidate) ((SoftKeyView) getChildAt(selectedIndex)).getSoftKeyDef()
          .findActionOrDefault(EventType.PRESS).getKeyData().data;
    }
  }

  @Override
  public void setCandidateSelectionKeys(int[] keys) {
    candidateKeys = new KeyCodeIndexMap(keys);
    keyViewManager.setLabelIndices(keys);
  }

  @Override
  public void clearCandidates() {
    // Views keep their content and visibility; the next append overwrites used slots and hides the
    // rest.
    candidatesCount = 0;
    if (selectedIndex != -1) {
      View sv = getChildAt(selectedIndex);
      if (sv != null) {
        sv.setSelected(false);
      }
    }
    selectedIndex = -1;
    usedWidth = 0;
    full = false;
  }

  @Override
  public boolean isFull() {
    return full;
  }

  @Override
  public int getCandidatesCount() {
    return candidatesCount;
  }

  /* AppendableCandidatesHolder implementation
   */

  @Override
  public boolean isReady() {
    return getWidth() > 0 && getHeight() > 0;
  }

  @Override
  public void setOnReadyListener(AppendableCandidatesHolder$OnReadyListener listener) {
    readyListener = listener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Notifies the listener when the view gets its first size.
    if (readyListener != null && (oldw <= 0 || oldh <= 0) && w > 0 && h > 0) {
      readyListener.onReady();
    }
  }

  @Override
  public void setCandidatesEnabled(boolean enable) {
    ViewTreeUtils.setEnabledRecursive(this, enable);
  }
}
