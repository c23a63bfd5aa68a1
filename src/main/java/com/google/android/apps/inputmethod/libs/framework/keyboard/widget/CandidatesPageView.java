package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.List;

import unnamed.CandidatesRowFactory;
import unnamed.CompletionCandidate;

/**
 * Interpret the candidate list on a page.
 */
public class CandidatesPageView extends LinearLayout {
  public final int pageIndex;

  /**
   * Integer.MAX_VALUE means unbounded: rows are created on demand and removed by reset(). Any
   * other value keeps exactly maxRows rows, which are created once and emptied for reuse.
   */
  private final int maxRows;
  private final CandidatesRowFactory rowFactory;
  private int viewWidth; // We calculate this value and let children know. If this value is greater
                         // than 0, then this page can start to create row view.

  private int rowIndex; // Represents how many rows there are.
  private int candidateIndex; // Represents how many candidates have been added.
  private CandidatesRowView currentRow;
  private boolean full; // Set when no more rows can be added to this page.
  private int maxCandidatesPerRow;

  public CandidatesPageView(Context context, int index, int numOfRows,
      CandidatesRowFactory rowFactory) {
    super(context);
    this.pageIndex = index;
    this.maxRows = numOfRows;
    this.rowFactory = rowFactory;
  }

  public boolean isFull() {
    return full;
  }

  public int getCandidateIndex() {
    return candidateIndex;
  }

  /**
   * Zero or negative widths are ignored. A real change discards all placed candidates, because row
   * fitting depends on the width.
   */
  public void setViewWidth(int viewWidth) {
    if (viewWidth > 0 && viewWidth != this.viewWidth) {
      this.viewWidth = viewWidth;
      this.reset(); // Refresh after view width changed.
      for (int i = 0; i < getChildCount(); i++) {
        ((CandidatesRowView) getChildAt(i)).setViewWidth(viewWidth);
      }
    }
  }

  public void setMaxCandidatesPerRow(int maxCandidatesPerRow) {
    if (this.maxCandidatesPerRow != maxCandidatesPerRow) {
      this.maxCandidatesPerRow = maxCandidatesPerRow;
      rowFactory.setCandidateOffset(maxCandidatesPerRow);
      reset();
    }
  }

  public SoftKeyView findCandidateView(CompletionCandidate candidate) {
    for (int i = 0; i < getChildCount(); i++) {
      CandidatesRowView row = (CandidatesRowView) getChildAt(i);
      SoftKeyView view = row.findCandidateView(candidate);
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  public SoftKeyView getFirstKeyView() {
    // The direct child is the row view.
    LinearLayout row = (LinearLayout) getChildAt(0);
    return row.getChildCount() == 0 ? null : (SoftKeyView) row.getChildAt(0);
  }

  /**
   * The first item appended is candidates[startIndex + candidateIndex], so the list must include
   * the items already placed on this page. Nothing happens until a positive width is set.
   */
  public void appendCandidates(List candidates, int startIndex) {
    if (isFull() || candidates.size() == 0 || viewWidth == 0) {
      return;
    }
    // If the row still have remaining space, the newly added view is inside.
    ensureRows(rowIndex);
    CandidatesRowView row = (CandidatesRowView) getChildAt(rowIndex);
    int numCandidatesOfPreviousRow = row.getChildCount();
    boolean needToRemoveLastForThisRow = numCandidatesOfPreviousRow > 0;
    int size = candidates.size();
    // The previous last view of this row may need to be set to the first.
    // If there is no view at all for this row, we will need to know which candidate is the last.
    for (int i = candidateIndex + startIndex; i < size; i++) {
      CompletionCandidate candidate = (CompletionCandidate) candidates.get(i);
      // "Last" refers to the end of the given list, not the end of the row.
      boolean isLastCandidate = (i == size - 1);
      candidateIndex++;
      SoftKeyView newAdded = row.addCandidate(candidate, isLastCandidate);
      // A null result means the row had no room. When the rows are bounded and used up, the
      // counters are rolled back so this candidate counts as not placed, and the page is marked
      // full.
      if (newAdded == null) {
        rowIndex++;
        if (maxRows == Integer.MAX_VALUE) {
          ensureRows(rowIndex);
        } else if (rowIndex >= maxRows) {
          // Sometimes the view can't be added because of lack of space.
          candidateIndex--;
          rowIndex--;
          full = true;
          return;
        }
        row = (CandidatesRowView) getChildAt(rowIndex);
        row.addCandidate(candidate, isLastCandidate);
      } else if (needToRemoveLastForThisRow) {
        // We need to change the padding for the previous last view manually.
        row.setKeyStateAt(numCandidatesOfPreviousRow - 1, false, false);
      }
      needToRemoveLastForThisRow = false;
    }
    row.setHighlighted(false);
  }

  /**
   * In bounded mode every row up to maxRows is built at once, whatever index is asked for.
   */
  private void ensureRows(int index) {
    if (maxRows != Integer.MAX_VALUE) {
      index = maxRows - 1;
    }
    for (int i = getChildCount(); i <= index; i++) {
      // The row width is usually dictated by the parent.
      CandidatesRowView row = rowFactory.createRow(i, 0);
      LayoutParams layoutParams = new LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
      addView(row, layoutParams);
      row.setViewWidth(viewWidth); // This line only take effect at row creation.
    }
  }

  /**
   * Bounded rows are kept but emptied; unbounded rows are removed entirely.
   */
  public void reset() {
    for (int i = 0; i < getChildCount(); i++) {
      ((CandidatesRowView) getChildAt(i)).recycleViews();
    }
    full = false;
    rowIndex = 0;
    candidateIndex = 0;
    currentRow = null; // The child is recycled already so we assign null.
    if (maxRows == Integer.MAX_VALUE) {
      removeAllViews();
    }
  }

  /**
   * The index is a child position within the current row, not within the page.
   */
  public CompletionCandidate getCandidate(int absoluteIndex) {
    // Directly query the cached current row.
    return currentRow != null ? currentRow.getCandidate(absoluteIndex) : null;
  }

  public void setCurrentRow(CandidatesRowView row) {
    currentRow = row;
  }

  public void setHighlighted(boolean attached) {
    if (currentRow != null) {
      currentRow.setAllHighlighted(attached);
    }
  }

  public SoftKeyView getPreviousKeyView() {
    // Returns null when there is no current row or it is the top row.
    int rowIndex = currentRow == null ? 0 : currentRow.getRowIndex();
    return rowIndex > 0 ? ((CandidatesRowView) getChildAt(rowIndex - 1)).getLastKeyView() : null;
  }

  public SoftKeyView getNextKeyView() {
    int rowIndex = currentRow == null ? 0 : currentRow.getRowIndex();
    return !isAtEnd() ? ((CandidatesRowView) getChildAt(rowIndex + 1)).getFirstKeyView() : null;
  }

  public boolean isAtStart() {
    return currentRow == null || currentRow.getRowIndex() == 0;
  }

  /**
   * rowIndex is the row currently being filled, so the page is at its end when the current row is
   * that row.
   */
  public boolean isAtEnd() {
    return currentRow == null || currentRow.getRowIndex() == rowIndex;
  }
}
