/*
 * Page change listener that stores the selected page index on a pageable soft key list holder view
 * and forwards page selection and scroll progress to its delegate when one is set.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolderView;

public final class SoftKeyPageChangeListener extends OnPageChangeListener {

    private PageableSoftKeyListHolderView pageView;

    public SoftKeyPageChangeListener(PageableSoftKeyListHolderView pageView) {
	this.pageView = pageView;
    }

    @Override
    public void onPageSelected(int index) {
	// The index is stored before the delegate check, so currentPage updates even with no delegate.
	this.pageView.currentPage = index;
        if (this.pageView.delegate != null) {
            this.pageView.delegate.onCurrentPageChanged(this.pageView, this.pageView.currentPage);
        }
    }

    @Override
    public void onPageScrolled(int index, float positionOffset) {
        if (this.pageView.delegate != null) {
          this.pageView.delegate.onPageScrolling(index, positionOffset);
        }
    }
}
