/*
 * Pager listener that keeps a PageableSubCategorySoftKeyListHolderView's current page and page id
 * in step with the selected position, and forwards selection and scroll progress to the view's
 * delegate as page indexes.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSubCategorySoftKeyListHolderView;

public final class PageChangeForwarder
  extends OnPageChangeListener
{
  private PageableSubCategorySoftKeyListHolderView pageableView;
  public PageChangeForwarder(PageableSubCategorySoftKeyListHolderView pageableView)
  {
    this.pageableView = pageableView;
  }

  @Override
  public final void onPageSelected(int position)
  {
    this.pageableView.currentPage = position;
    long pageId = PageableSubCategorySoftKeyListHolderView.getPageId(this.pageableView, position);
    // The stored id is written only when it differs from the current one.
    if (pageId != PageableSubCategorySoftKeyListHolderView.getCurrentPageId(this.pageableView))
      PageableSubCategorySoftKeyListHolderView.setCurrentPageId(this.pageableView, pageId);
    if (this.pageableView.delegate != null)
      this.pageableView.delegate.onCurrentPageChanged(this.pageableView, PageableSubCategorySoftKeyListHolderView.getPageIndex(this.pageableView, position));
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset)
  {
    // Scroll progress is dropped while no delegate is set.
    if (this.pageableView.delegate != null)
      this.pageableView.delegate.onPageScrolling(PageableSubCategorySoftKeyListHolderView.getPageIndex(this.pageableView, position), positionOffset);
  }
}
