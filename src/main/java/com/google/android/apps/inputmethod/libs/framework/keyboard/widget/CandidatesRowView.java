/*
 * Lays out one horizontal row of candidate key views. addCandidate takes a view from the shared
 * CandidateViewFactory pool, sets its state, and offers it to a RowLayoutHelper. If the helper
 * rejects it for lack of space, the view goes back to the pool, the row's current last view is
 * restyled as last, and null is returned. setViewWidth configures the helper with the width,
 * spacing and position. recycleViews returns every child to the pool and clears both the helper
 * and the children, so a reused row starts empty. Candidates are matched by identity against the
 * data of each key's PRESS action.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.List;

import unnamed.CandidateViewFactory;
import unnamed.CompletionCandidate;
import unnamed.ComponentToggler;
import unnamed.EventType;
import unnamed.RowLayoutHelper;

/**
 * Represent a list of candidates.
 */
public class CandidatesRowView extends LinearLayout {
  private final CandidateViewFactory keyViewPool;
  private final RowLayoutHelper rowLayout = new RowLayoutHelper();
  private int viewWidth;
  /**
   * Only position 0 lets a key be styled as last; for any other position setKeyState passes false.
   */
  private final int position;
  private final int rowIndex;
  private int spacing;

  public CandidatesRowView(Context context, CandidateViewFactory pool, int resourceId,
      int spacing, int rowIndex, int rowHeight, int position) {
    super(context);
    setOrientation(HORIZONTAL);
    keyViewPool = pool;
    setBackgroundResource(ComponentToggler.resolveAttribute(context, resourceId));
    this.spacing = spacing;
    this.rowIndex = rowIndex;
    this.position = position;
    setMinimumHeight(rowHeight);
  }

  public SoftKeyView addCandidate(CompletionCandidate candidate, boolean isLastCandidate) {
    // The current child count is passed as the new view's index, which is its place in the row.
    final SoftKeyView keyView = keyViewPool.obtainCandidateView(getChildCount(), candidate);
    keyView.setWillTrapMotionPointer(true);

    // Set the state first in order to measure.
    setKeyState(keyView, false, isLastCandidate);
    boolean viewAdded = rowLayout.addView(keyView);
    if (!viewAdded) {
      // The candidate can't be added in this row. We set the last as isLastCandidate.
      rowLayout.layoutViews(true);
      List addedKeyViews = rowLayout.getViews();
      // A rejection on an empty row leaves nothing to restyle.
      if (addedKeyViews.size() > 0) {
        SoftKeyView lastView = (SoftKeyView) addedKeyViews.get(addedKeyViews.size() - 1);
        setKeyState(lastView, false, true);
        // Reset the padding of the row's last view.
        lastView.setPadding(0, 0, 0, 0);
      }
      // The rejected view was never added as a child, so it goes straight back to the pool.
      keyViewPool.recycleView(keyView);
      return null;
    } else {
      // Views are attached only after the helper accepts them, so every child is also in the
      // helper's list, in the same order.
      addView(keyView);
    }

    return keyView;
  }

  public void setHighlighted(boolean attached) {
    List views = rowLayout.getViews();
    // We should only layout when there are views inside, otherwise layout will end up with empty
    // string states.
    if (views.size() > 0) {
      rowLayout.layoutViews(attached);
    }
  }

  public void setViewWidth(int width) {
    this.viewWidth = width;
    // Must run before candidates are added; findCandidateView treats a zero width as an
    // unconfigured row.
    rowLayout.configureWithSpacing(width, this.spacing, position);
  }

  public void recycleViews() {
    int numChildeViews = getChildCount();
    for (int i = 0; i < numChildeViews; i++) {
      SoftKeyView keyView = (SoftKeyView) getChildAt(i);
      keyViewPool.recycleView(keyView);
    }
    rowLayout.clearViews();
    removeAllViews();
  }

  /**
   * On an empty row getChildAt returns null, so this and getLastKeyView return null.
   */
  public SoftKeyView getFirstKeyView() {
    return (SoftKeyView) getChildAt(0);
  }

  public SoftKeyView getLastKeyView() {
    return (SoftKeyView) getChildAt(getChildCount() - 1);
  }

  public SoftKeyView findCandidateView(CompletionCandidate candidate) {
    if (viewWidth == 0) {
      return null;
    }
    for (int i = 0; i < getChildCount(); i++) {
      SoftKeyView childView = (SoftKeyView) getChildAt(i);
      ActionDef actionDef = childView.getSoftKeyDef().findActionOrDefault(EventType.PRESS);
      // Compared by reference, so an equal but distinct candidate object does not match.
      if (actionDef != null && actionDef.getKeyData().data == candidate) {
        return childView;
      }
    }
    return null;
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public CompletionCandidate getCandidate(int absoluteIndex) {
    // absoluteIndex is a child index within this row; an index out of range makes getChildAt
    // return null, and so the result is null.
    SoftKeyView keyView = (SoftKeyView) getChildAt(absoluteIndex);
    if (keyView != null) {
      ActionDef actionDef = keyView.getSoftKeyDef().findActionOrDefault(EventType.PRESS);
      return (CompletionCandidate) actionDef.getKeyData().data;
    }
    return null;
  }

  public void setAllHighlighted(boolean attached) {
    int numChildeViews = getChildCount();
    for (int i = 0; i < numChildeViews; i++) {
      // Only the final child is passed as last, so earlier keys lose any last-key styling.
      setKeyState((SoftKeyView) getChildAt(i), attached, i == numChildeViews - 1);
    }
  }

  public void setKeyStateAt(int location, boolean highlighted, boolean currentAsLast) {
    // Negative locations and empty rows are ignored.
    if (location < 0 || getChildCount() <= 0) {
      return;
    }
    SoftKeyView view = (SoftKeyView) getChildAt(location);
    setKeyState(view, highlighted, currentAsLast);
  }

  private void setKeyState(SoftKeyView keyView, boolean highlighted, boolean currentAsLast) {
    boolean currentAsLastForReal = currentAsLast && position == 0;
    keyViewPool.setViewState(keyView, highlighted, currentAsLastForReal);
  }
}
