package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.support.v4.view.FourDirectionalViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import unnamed.AttributeReader;
import unnamed.PageAdapter;
import unnamed.SoftKeyPageChangeListener;
import unnamed.SoftKeyPageCountTask;
import unnamed.SoftKeyPageFillTask;
import unnamed.SoftKeyPagerAdapter;
import unnamed.TouchSlopFilter;

/**
 * View holder for pageable soft keys.
 */
public class PageableSoftKeyListHolderView extends FourDirectionalViewPager
    implements PageableSoftKeyListHolder {

  /**
   * Template page, inflated once with no parent. Used to measure items per page and to host the
   * page-count callback when no page is active.
   */
  public SoftKeyViewsPage cachedPage;
  public SoftKeyViewsPage activePage;
  public View.OnTouchListener onTouchListener;
  public View.OnClickListener onClickListener;

  // Total number of pages for current PagableSoftKeyListHolder.
  public int pageCount;

  // Current page index.
  public int currentPage;

  // Receives page count and current page notifications.
  public Delegate delegate;

  // The resId for page layout, specified in the xml declaration.
  public final int pageLayoutId;

  public SoftKeyDef[] softKeyDefs;

  // Soft key defs set individually through setSoftKeyDef, indexed by key id.
  public SparseArray softKeyDefOverrides;

  // Receives touch events after the pager has handled them.
  private final TouchSlopFilter touchSlopFilter;

  // The offset of each page from the start.
  public final SparseIntArray pageOffsets;

  // Pager adapter for the pages of pageable soft key holder.
  public final PageAdapter pagerAdapter;

  public final Context context;

  private final boolean clearOnDetach;

  /**
   * Layout attributes are required: they name the page layout, so neither a null attribute set nor
   * a missing "page_layout" is accepted.
   */
  public PageableSoftKeyListHolderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.softKeyDefOverrides = new SparseArray();
    this.pagerAdapter = new SoftKeyPagerAdapter(this);
    this.pageOffsets = new SparseIntArray();
    this.context = context;

    if (attrs == null) {
      throw new IllegalArgumentException("PageableSoftKeyListHolder needs attributes.");
    }
    pageLayoutId = attrs.getAttributeResourceValue(null, "page_layout", 0);
    if (pageLayoutId == 0) {
      throw new IllegalArgumentException("SubView must have a valid layout id.");
    }
    // Optional flag, false by default. When true, detaching drops the soft key defs (see
    // onDetachedFromWindow).
    clearOnDetach = AttributeReader.readBooleanAttribute(context, attrs, null, "clear_on_detach",
        false);
    setAdapter(pagerAdapter);
    setOnPageChangeListener(new SoftKeyPageChangeListener(this));
    touchSlopFilter = new TouchSlopFilter(context);
    touchSlopFilter.setOrientation(getOrientation());
  }

  public PageableSoftKeyListHolderView(Context context) {
    this(context, null);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The pager handles the event first so its scrolling takes effect. The slop filter only
    // observes the same event, and the pager's result is returned.
    boolean result = super.onTouchEvent(ev);
    touchSlopFilter.filterTouchEvent(ev);
    return result;
  }

  @Override
  public void setDelegate(Delegate delegate) {
    // Pushes the current count and page at once so a new delegate starts in sync without waiting
    // for the next change.
    this.delegate = delegate;
    notifyPageCountChanged();
    notifyPageChanged();
  }

  public void notifyPageCountChanged() {
    if (delegate != null) {
      delegate.onPageCountChanged(pageCount);
    }
  }

  public void notifyPageChanged() {
    if (delegate != null) {
      delegate.onCurrentPageChanged(this, currentPage);
    }
  }

  @Override
  public boolean isFirstPage() {
    return currentPage == 0;
  }

  @Override
  public boolean isLastPage() {
    // True for the single page set by refresh (currentPage 0, pageCount 1).
    return currentPage + 1 == pageCount;
  }

  @Override
  public boolean pageDown() {
    boolean result = false;
    if (!isLastPage()) {
      // Jumps without the scroll animation.
      setCurrentItem(currentPage + 1, false);
      result = true;
    }
    return result;
  }

  @Override
  public boolean pageUp() {
    boolean result = false;
    if (!isFirstPage()) {
      setCurrentItem(currentPage - 1, false);
      result = true;
    }
    return result;
  }

  @Override
  public void setSoftKeyDefs(SoftKeyDef[] softkeydefs) {
    // Reference comparison: passing the same array again, even with changed contents, does not
    // re-page.
    if (this.softKeyDefs != softkeydefs) {
      this.softKeyDefs = softkeydefs;
      refresh();
    }
  }


  /**
   * Gets the max count of items per page.
   */
  @Override
  public int getMaxItemCountPerPage() {
    SoftKeyViewsPage pageView = getPageTemplate();
    return pageView.getMaxItemCountPerPage();
  }

  protected final SoftKeyViewsPage getPageTemplate() {
    if (cachedPage == null) {
      cachedPage = (SoftKeyViewsPage) View.inflate(context, pageLayoutId, null);
    }
    return cachedPage;
  }

  public SoftKeyDef[] getSoftKeyDefs() {
    return getActiveSoftKeyDefs();
  }

  /**
   * The soft key defs the pages show; a subclass may show others than those set.
   */
  protected SoftKeyDef[] getActiveSoftKeyDefs() {
    return softKeyDefs;
  }

  /**
   * pageOffsets maps a page index to the index of its first key. Page 0 gets offset 0 only when
   * there are keys. State returns to one page at index 0, and the callback installed on the
   * template lays out the real pages.
   */
  protected void refresh() {
    pageOffsets.clear();
    if (getSoftKeyDefs() != null && getSoftKeyDefs().length > 0) {
      pageOffsets.append(0, 0);
    }
    activePage = null;
    currentPage = 0;
    pageCount = 1;
    SoftKeyViewsPage pageView = getPageTemplate();
    SoftKeyPageCountTask pageCountCallback = new SoftKeyPageCountTask(this, pageView);
    pageView.setPageCountCallback(pageCountCallback);
    pagerAdapter.notifyDataSetChanged();
  }

  /**
   * Called once the page count is known: the pages are created again and the delegate gets the
   * count.
   */
  public void refreshPages() {
    pagerAdapter.notifyDataSetChanged();
    notifyPageCountChanged();
  }

  /**
   * Called when a page has got its soft keys: the delegate gets the current page.
   */
  public void notifyPageFilled() {
    notifyPageChanged();
  }

  public void configurePage(View pageView, int page) {
    SoftKeyViewsPage skPageView = (SoftKeyViewsPage) pageView;
    skPageView.setSoftKeyViewOnTouchListener(onTouchListener);
    skPageView.setSoftKeyViewOnClickListener(onClickListener);
    // SparseIntArray returns 0 for an unknown page, so such a page fills from the first key.
    int offset = pageOffsets.get(page);
    SoftKeyPageFillTask callback = new SoftKeyPageFillTask(this, skPageView, offset, page);
    skPageView.setSoftKeyDefsCallback(callback);
  }

  @Override
  public void setSoftKeyViewOnTouchListener(View.OnTouchListener listener) {
    this.onTouchListener = listener;
  }

  @Override
  public void setSoftKeyViewOnClickListener(View.OnClickListener listener) {
    this.onClickListener = listener;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Only changes anything when defs are set; passing null then resets the pages.
    if (clearOnDetach) {
      setSoftKeyDefs(null);
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Re-sends the current page on becoming visible and on attach so the delegate reflects this
    // pager.
    if (visibility == View.VISIBLE) {
      notifyPageChanged();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    notifyPageChanged();
  }

  @Override
  public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
    // The def is recorded and copied to the other child pages only if the active page, or the
    // template when none is active, accepts the key id. The active page is skipped below because
    // it was already updated. Every child must be a SoftKeyViewsPage.
    SoftKeyViewsPage pageView = (activePage != null) ? activePage : getPageTemplate();
    if (pageView.setSoftKeyDef(keyId, softKeyDef)) {
      softKeyDefOverrides.put(keyId, softKeyDef);
      for (int pb = 0; pb < getChildCount(); ++pb) {
        SoftKeyViewsPage view = (SoftKeyViewsPage) getChildAt(pb);
        if (view !=  activePage) {
          view.setSoftKeyDef(keyId, softKeyDef);
        }
      }
      return true;
    }
    return false;
  }
}
