/*
 * A view pager that shows candidates page by page and asks its delegate for more as pages fill.
 * appendCandidates grows the shared candidate list. extendPageBounds adds the next page once the
 * last page's end index is known. handlePageLaidOut records a full page's end and posts a refresh,
 * or else requests enough candidates to fill the page. A candidate that cannot be selected yet is
 * held as pending until a laid-out page contains it, and page-down tasks are posted meanwhile.
 * viewWidth stays 0 until the first layout with a nonzero width, and onLayout then refills
 * layoutPageView. Static accessors let other classes read and replace private state.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.support.v4.view.FourDirectionalViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyViewsHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttributeReader;
import unnamed.CandidateStyle;
import unnamed.CandidateViewFactory;
import unnamed.CandidatesPageFactory;
import unnamed.CandidatesPageSwitcher;
import unnamed.CandidatesPagerAdapter;
import unnamed.CompletionCandidate;
import unnamed.EventType;
import unnamed.KeyCodeIndexMap;
import unnamed.PageAdapter;
import unnamed.PageBounds;
import unnamed.PageDownTask;
import unnamed.PageRefreshTask;
import unnamed.TouchSlopFilter;
import unnamed.ViewTreeUtils;

/**
 * A ViewPager to be used as top-level view for rendering paged candidates.
 */
public class PageableCandidatesHolderView  extends FourDirectionalViewPager
    implements ISoftKeyViewsHolder, PageableCandidatesHolder {

  /**
   * Every received candidate in arrival order; pages address it through pageBounds.
   */
  private final List candidates = new ArrayList();
  private final PageAdapter pagerAdapter = new CandidatesPagerAdapter(this);
  /**
   * Start and end indices into candidates for each page. An end of -1 means it has not been
   * recorded yet.
   */
  private final PageBounds pageBounds = new PageBounds();
  private final int maxCandidatesPerPage;
  private final CandidateViewFactory keyViewFactory;
  public final CandidatesPageFactory candidateGrid;
  private final TouchSlopFilter touchHandler;
  /**
   * Set by any request to select and cleared only by a null selection or clearCandidates;
   * enableCandidateSelectionKeys uses it to decide row highlighting.
   */
  private boolean candidateSelected;
  /**
   * A candidate known to be in the list but not yet on a laid-out page; handlePageLaidOut selects
   * it once a page shows it.
   */
  private CompletionCandidate pendingCandidate;
  private CompletionCandidate selectedCandidate;
  private SoftKeyView selectedKeyView;
  private PageableCandidatesHolder$Delegate delegate;
  private boolean candidateKeysEnabled;
  private KeyCodeIndexMap candidateSelectionKeys;
  private AppendableCandidatesHolder$OnReadyListener readyListener;
  private CandidatesPageView currentPageView;
  /**
   * The page that appendCandidates and onLayout fill, which can differ from currentPageView.
   */
  private CandidatesPageView layoutPageView;
  /**
   * Candidates asked of the delegate and not yet received. Each append subtracts its size, so the
   * count can go negative, and a new request is sent only at 0 or below.
   */
  private int pendingRequestCount;
  /**
   * Stays 0 until onLayout first sees a nonzero width.
   */
  private int viewWidth;

  public static int getViewWidth(PageableCandidatesHolderView view) {
    return view.viewWidth;
  }

  public static CandidatesPageView getLayoutPageView(PageableCandidatesHolderView view) {
    return view.layoutPageView;
  }

  public static CandidatesPageView setLayoutPageView(PageableCandidatesHolderView view,
      CandidatesPageView pageView) {
    view.layoutPageView = pageView;
    return pageView;
  }

  public static PageableCandidatesHolder$Delegate getDelegate(PageableCandidatesHolderView view) {
    return view.delegate;
  }

  public static List getCandidates(PageableCandidatesHolderView view) {
    return view.candidates;
  }

  public static PageBounds getPageBounds(PageableCandidatesHolderView view) {
    return view.pageBounds;
  }

  public static void refreshPageBounds(PageableCandidatesHolderView view) {
    view.extendPageBounds();
  }

  public static void setSelectedCandidateView(PageableCandidatesHolderView view,
      SoftKeyView keyView) {
    view.selectSoftKeyView(keyView);
  }

  public static void notifyPageLaidOut(PageableCandidatesHolderView view,
      CandidatesPageView pageView) {
    view.handlePageLaidOut(pageView);
  }

  public static boolean isCandidateSelected(PageableCandidatesHolderView view) {
    return view.candidateSelected;
  }

  public static CandidatesPageView getCurrentPageView(PageableCandidatesHolderView view) {
    return view.currentPageView;
  }

  public static CandidatesPageView setCurrentPageView(PageableCandidatesHolderView view,
      CandidatesPageView pageView) {
    view.currentPageView = pageView;
    return pageView;
  }

  public PageableCandidatesHolderView(Context context, AttributeSet attr) {
    super(context, attr);

    int rowBackground = attr.getAttributeResourceValue(null, "row_background", 0);
    int maxRows = AttributeReader.readIntAttribute(context, attr, null, "row_count", 4);
    int maxCandidatesPerRow = AttributeReader.readIntAttribute(context,
                              attr, null, "max_candidates_per_row", 6);
    // With the defaults, 4 rows of 6 give 24 candidates per page.
    maxCandidatesPerPage = maxRows * maxCandidatesPerRow;

    keyViewFactory = new CandidateViewFactory(context, new CandidateStyle(attr));
    candidateGrid = new CandidatesPageFactory(context, keyViewFactory, maxCandidatesPerRow,
        maxRows, rowBackground);
    setAdapter(pagerAdapter);
    touchHandler = new TouchSlopFilter(context);
    touchHandler.setOrientation(getOrientation());
  }

  @Override
  public void setDelegate(PageableCandidatesHolder$Delegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void setCandidateTextSizeRatio(float ratio) {
    keyViewFactory.setTextScale(ratio);
  }

  @Override
  public int getMaxCandidatesPerPage() {
    return maxCandidatesPerPage;
  }

  @Override
  public void setSoftKeyViewOnTouchListener(View.OnTouchListener listener) {
    keyViewFactory.setTouchListener(listener);
  }

  @Override
  public void setSoftKeyViewOnClickListener(View.OnClickListener listener) {
    keyViewFactory.setClickListener(listener);
  }

  @Override
  public void clearCandidates() {
    // Back to the first page while pages remain: the pager ignores a move once it has none.
    setCurrentItem(0, false);
    candidates.clear();
    pageBounds.clear();
    pendingRequestCount = 0;
    pendingCandidate = null;
    selectedCandidate = null;
    selectedKeyView = null;
    candidateSelected = false;
    currentPageView = null;
    layoutPageView = null;
    // Tells the pager that every page is gone, so cached page views are dropped.
    pagerAdapter.notifyDataSetChanged();
    // Requires a delegate to have been set.
    delegate.onCurrentPageChanged(this, 0);
  }

  @Override
  public boolean isFull() {
    return false;
  }

  @Override
  public int getCandidatesCount() {
    return candidates.size();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Runs only once, on the first layout with a nonzero width.
    if (r - l != 0 && viewWidth == 0) {
      // Initialize the view width once it is known.
      viewWidth = r - l;
      if (layoutPageView != null) {
        // Refresh layoutPageView because the cached one was created when viewWidth equals 0.
        layoutPageView.setViewWidth(viewWidth);
        // Re-adds the candidates from this page's start index, since they were placed while the
        // width was still 0.
        layoutPageView.appendCandidates(candidates, getPageStartIndex(layoutPageView));
        handlePageLaidOut(layoutPageView);

        // measure CandidatesPageView when its width or height is ready
        layoutPageView.forceLayout();
        // Re-measures the page at exactly its current measured size after forceLayout, so that its
        // contents lay out again.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutPageView.getMeasuredWidth(),
            MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutPageView.getMeasuredHeight(),
            MeasureSpec.EXACTLY);
        layoutPageView.measure(widthMeasureSpec, heightMeasureSpec);
      }
    }

    super.onLayout(changed, l, t, r, b);
  }

  public int getPageStartIndex(CandidatesPageView pageView) {
    return pageBounds.getStart(pageView.pageIndex);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean result = super.onTouchEvent(ev);
    touchHandler.filterTouchEvent(ev);
    return result;
  }

  @Override
  public int appendCandidates(List list) {
    // Null or empty input returns 0 and leaves pendingRequestCount unchanged.
    if (list == null || list.isEmpty()) {
      return 0;
    }
    candidates.addAll(list);
    pendingRequestCount -= list.size();
    if (layoutPageView != null) {
      if (layoutPageView != null) {
        layoutPageView.appendCandidates(candidates, getPageStartIndex(layoutPageView));
        handlePageLaidOut(layoutPageView);
      }
    } else if (isShown()) {
      extendPageBounds();
    }
    // Otherwise the page bounds are extended in onVisibilityChanged.

    return list.size();
  }

  /**
   * With no pages, adds page 0 starting at index 0 as soon as any candidate exists. Otherwise it
   * acts only when count() - 1 equals pageCount() - 1, and it adds the next page just after the
   * last page's end if candidates remain. For example, if page 0 ends at 23 and there are 30
   * candidates, page 1 starts at 24.
   */
  private void extendPageBounds() {
    int pageBoundsPageCount = pageBounds.pageCount();
    if (pageBoundsPageCount == 0) {
      if (candidates.size() > 0) {
        pageBounds.addPage(0, 0);
        pagerAdapter.notifyDataSetChanged();
      }
    } else {
      int lastPageIndex = pageBounds.count() - 1;
      if (lastPageIndex == pageBoundsPageCount - 1) {
        int finishIndex = pageBounds.getEnd(lastPageIndex);
        // Reaching here with the last page's end unset is treated as a broken state and throws.
        if (finishIndex == -1) {
          throw new RuntimeException("The candidate finish index list should have value for page:"
              + lastPageIndex);
        }

        if (finishIndex + 1 < candidates.size()) {
          pageBounds.addPage(lastPageIndex + 1, finishIndex + 1);
          pagerAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Called after a page has been filled. It reports a change of current page, closes a full page
   * or requests more candidates, and then restores or resolves the selection.
   */
  private void handlePageLaidOut(final CandidatesPageView pageView) {
    if (pageView == currentPageView) {
      delegate.onCurrentPageChanged(this, currentPageView.pageIndex);
    }

    if (pageView.isFull()) {
      // The page-relative candidate index is added to the page start, and one less is stored as
      // the end: a start of 24 and an index of 24 give an end of 47.
      int end = pageView.getCandidateIndex() + pageBounds.getStart(pageView.pageIndex);
      pageBounds.setEnd(pageView.pageIndex, end - 1);
      post(new PageRefreshTask(this));
    } else if (pendingRequestCount <= 0) {
      // Asks for enough candidates to fill the page, plus one: with 24 per page and an index of
      // 10, that is 15. Nothing is asked while an earlier request is still outstanding.
      pendingRequestCount = maxCandidatesPerPage - pageView.getCandidateIndex() + 1;
      delegate.requestMoreCandidates(pendingRequestCount);
    }

    // With nothing pending, the previous selection is highlighted again if this page shows it.
    if (pendingCandidate == null) {
      if (selectedCandidate != null) {
        SoftKeyView keyView = pageView.findCandidateView(selectedCandidate);
        if (keyView != null) {
          selectSoftKeyView(keyView);
        }
      }
    } else {
      // If the pending candidate is on this page, the page becomes current and the key is
      // selected, and the switch to the page is posted. Otherwise a page-down is posted so the
      // search continues on the next page.
      final SoftKeyView keyView = pageView.findCandidateView(pendingCandidate);
      if (keyView != null) {
        currentPageView = pageView;
        selectSoftKeyView(keyView);
        selectedCandidate = pendingCandidate;
        pendingCandidate = null;
        post(new CandidatesPageSwitcher(this, pageView));
      } else {
        post(new PageDownTask(this));
      }
    }
  }

  /**
   * A null keyView clears the selection. Rows are highlighted only while selection keys are
   * enabled, and the selected key's row becomes the page's current row.
   */
  private void selectSoftKeyView(SoftKeyView keyView) {
    if (currentPageView == null) {
      // Nothing can be selected without a current page.
      return;
    }
    // Remove the highlight from the old key view
    if (selectedKeyView != null) {
      selectedKeyView.setSelected(false);
      // Key views are assumed to sit inside a CandidatesRowView.
      CandidatesRowView oldRowView = (CandidatesRowView) selectedKeyView.getParent();
      if (oldRowView != null) {
        if (candidateKeysEnabled) {
          // Unhighlight the row if candidate selection keys are enabled.
          oldRowView.setAllHighlighted(false);
        }
      }
    }

    selectedKeyView = keyView;
    if (selectedKeyView != null) {
      selectedKeyView.setSelected(true);
      CandidatesRowView rowView = (CandidatesRowView) selectedKeyView.getParent();
      if (rowView != null) {
        if (candidateKeysEnabled) {
          rowView.setAllHighlighted(true);
        }
        currentPageView.setCurrentRow(rowView);
      }
    }
  }

  @Override
  public boolean selectCandidate(CompletionCandidate candidate) {
    if (candidate == null) {
      selectSoftKeyView(null);
      candidateSelected = false;
    } else {
      candidateSelected = true;
      if (currentPageView != null) {
        SoftKeyView keyView = currentPageView.findCandidateView(candidate);
        if (keyView != null) {
          selectedCandidate = candidate;
          selectSoftKeyView(keyView);
          return true;
        }
      }

      if (candidates.contains(candidate)) {
        pendingCandidate = candidate;
      } else {
        return false;
      }
    }

    return true;
  }

  @Override
  public CompletionCandidate selectFirstVisibleCandidate() {
    SoftKeyView keyView;
    CompletionCandidate candidate = null;
    candidateSelected = true;
    if (viewWidth == 0 && currentPageView != null) {
      // The page is not laid out while viewWidth is 0, so the selection is kept pending until
      // the page is laid out.
      int index = pageBounds.getStart(currentPageView.pageIndex);
      // Null when the page starts past the end of the list.
      pendingCandidate = (index < candidates.size()) ? (CompletionCandidate) candidates.get(index)
          : null;
      return pendingCandidate;
    } else if (currentPageView != null && (keyView = currentPageView.getFirstKeyView()) != null) {
      selectSoftKeyView(keyView);
      selectedCandidate = (CompletionCandidate) keyView.getSoftKeyDef()
          .findActionOrDefault(EventType.PRESS).getKeyData().data;
      candidate = selectedCandidate;
    }
    return candidate;
  }

  /**
   * Always null; selecting the last visible candidate is not supported.
   */
  @Override
  public CompletionCandidate selectLastVisibleCandidate() {
    return null;
  }

  @Override
  public CompletionCandidate selectCandidateByKey(KeyData keyData) {
    int labelIndex = -1;
    int direction = 0;
    // When selection keys are enabled, a key maps straight to a slot on the current page, or to
    // null without one. Otherwise only the four D-pad keys are handled and other keys return null.
    if (candidateSelectionKeys != null && candidateKeysEnabled) {
      labelIndex = candidateSelectionKeys.getIndex(keyData);
    }
    if (labelIndex >= 0) {
      // A selection key maps to a slot on the current page, so key index 2 returns the page's
      // third candidate.
      return currentPageView == null ? null : currentPageView.getCandidate(labelIndex);
    }

    switch (keyData.keyCode) {
      case KeyEvent.KEYCODE_DPAD_DOWN:
        direction = View.FOCUS_DOWN;
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        direction = View.FOCUS_LEFT;
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        direction = View.FOCUS_RIGHT;
        break;
      case KeyEvent.KEYCODE_DPAD_UP:
        direction = View.FOCUS_UP;
        break;
      default:
        return null;
    }

    // With nothing selected yet, any D-pad key selects the first visible candidate.
    if (selectedKeyView == null) {
      return selectFirstVisibleCandidate();
    }

    // Looks for the next focusable view from the selected key in the given direction within this
    // view's tree. Only a SoftKeyView counts as a hit, and anything else falls back to moving
    // within or between pages.
    View nextView = FocusFinder.getInstance().findNextFocus(this, selectedKeyView, direction);
    if (nextView instanceof SoftKeyView) {
      selectSoftKeyView((SoftKeyView) nextView);
    } else {
      switch (direction) {
        case View.FOCUS_LEFT: {
          // At the start of a page, left moves to the previous page, or returns null on the first
          // page.
          if (currentPageView == null || currentPageView.isAtStart()) {
            if (isFirstPage()) {
              return null;
            }
            pageUp();
          } else {
            SoftKeyView prevSoftKeyView = currentPageView.getPreviousKeyView();
            if (prevSoftKeyView != null) {
              selectSoftKeyView(prevSoftKeyView);
            }
          }
          break;
        }
        case View.FOCUS_RIGHT: {
          // At the end of a page, right moves down a page. On the last page pageDown does nothing
          // and the selection stays.
          if (currentPageView == null || currentPageView.isAtEnd()) {
            pageDown();
          } else {
            SoftKeyView nextSoftKeyView = currentPageView.getNextKeyView();
            if (nextSoftKeyView != null) {
              selectSoftKeyView(nextSoftKeyView);
            }
          }
          break;
        }
        case View.FOCUS_DOWN:
          pageDown();
          break;
        case View.FOCUS_UP:
        default: {
          if (isFirstPage()) {
            return null;
          }
          pageUp();
          break;
        }
      }
    }

    // Returns the candidate of whatever key view is selected at this point.
    return (CompletionCandidate) selectedKeyView.getSoftKeyDef()
        .findActionOrDefault(EventType.PRESS).getKeyData().data;
  }


  @Override
  public boolean isFirstPage() {
    // With no current page, this counts as the first page.
    return currentPageView == null || currentPageView.pageIndex == 0;
  }

  @Override
  public boolean isLastPage() {
    if (currentPageView != null) {
      int index = pageBounds.getStart(currentPageView.pageIndex);
      // The page is not the last while its start is known and its start plus its candidate index
      // falls short of the list size: 24 + 24 = 48 against 60 candidates means more pages follow.
      if (index != -1 && index + currentPageView.getCandidateIndex() != candidates.size()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean pageDown() {
    if (!isLastPage()) {
      // Jumps without a scroll animation. This relies on isLastPage having returned false, which
      // it does only when currentPageView is set.
      setCurrentItem(currentPageView.pageIndex + 1, false);
      return true;
    }
    return false;
  }

  @Override
  public boolean pageUp() {
    if (!isFirstPage()) {
      setCurrentItem(currentPageView.pageIndex - 1, false);
      return true;
    }
    return false;
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Page bounds grow here for candidates that were appended while the view was hidden.
    if (isShown()) {
      extendPageBounds();
    }
  }

  @Override
  public boolean isReady() {
    // Ready once the view has both a nonzero width and a nonzero height.
    return getWidth() > 0 && getHeight() > 0;
  }

  @Override
  public void setOnReadyListener(AppendableCandidatesHolder$OnReadyListener listener) {
    readyListener = listener;
  }

  @Override
  public void setCandidateSelectionKeys(int[] selectionKeys) {
    // The same keys decide both the key-to-slot lookup and the labels shown on candidate views.
    candidateSelectionKeys = new KeyCodeIndexMap(selectionKeys);
    keyViewFactory.setLabelIndices(selectionKeys);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Fires onReady when the view gets both a width and a height after lacking either.
    if (readyListener != null && (oldw <= 0 || oldh <= 0) && w > 0 && h > 0) {
      readyListener.onReady();
    }
  }

  @Override
  public void enableCandidateSelectionKeys(boolean enable) {
    // NOTE: we don't modify candidateSelectionKeys here so that it can be
    // restored later.
    candidateKeysEnabled = enable;
    if (currentPageView != null) {
      // The page is highlighted only when a candidate is selected and selection keys are enabled.
      currentPageView.setHighlighted(candidateSelected && candidateKeysEnabled);
    }
  }

  @Override
  public void setCandidatesEnabled(boolean enabled) {
    ViewTreeUtils.setEnabledRecursive(this, enabled);
  }
}
