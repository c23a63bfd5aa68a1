package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSubCategorySoftKeyListHolderView;

/**
 * Forwards pager callbacks to the holder view. Stored state uses the raw pager position, but the
 * listener is given getPageIndex of that position.
 */
public final class PageChangeForwarder
  extends OnPageChangeListener
{
  private PageableSubCategorySoftKeyListHolderView pageableView;
  public PageChangeForwarder(PageableSubCategorySoftKeyListHolderView paramPageableSubCategorySoftKeyListHolderView)
  {
    this.pageableView = paramPageableSubCategorySoftKeyListHolderView;
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    this.pageableView.currentPage = paramInt;
    long l = PageableSubCategorySoftKeyListHolderView.getPageId(this.pageableView, paramInt);
    // setCurrentPageId runs only when the id differs, so reselecting the same page skips it.
    if (l != PageableSubCategorySoftKeyListHolderView.getCurrentPageId(this.pageableView))
      PageableSubCategorySoftKeyListHolderView.setCurrentPageId(this.pageableView, l);
    // The listener is optional; with none set, both callbacks only update state.
    if (this.pageableView.delegate != null)
      this.pageableView.delegate.onCurrentPageChanged(this.pageableView, PageableSubCategorySoftKeyListHolderView.getPageIndex(this.pageableView, paramInt));
  }

  @Override
  public final void onPageScrolled(int paramInt, float paramFloat)
  {
    if (this.pageableView.delegate != null)
      this.pageableView.delegate.onPageScrolling(PageableSubCategorySoftKeyListHolderView.getPageIndex(this.pageableView, paramInt), paramFloat);
  }
}
