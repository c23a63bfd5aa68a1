/*
 * Runnable that rebuilds the paging of a sub category soft key holder: it clears pages and
 * per-category counts, then walks the sub categories, estimating pages for each visible one and
 * recording each page's start offset within its category. pageCount sums the per-category counts;
 * pages are refreshed and the fill notice sent at the end.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSubCategorySoftKeyListHolderView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage;

import java.util.ArrayList;

public final class SubCategoryPageLayoutTask implements Runnable {

    private PageableSubCategorySoftKeyListHolderView pageView;
    private SoftKeyViewsPage page;

    public SubCategoryPageLayoutTask(PageableSubCategorySoftKeyListHolderView pageView, SoftKeyViewsPage page) {
	this.pageView = pageView;
	this.page = page;
    }

    @Override
    public void run () {
	pageView.clearPages();
        PageableSubCategorySoftKeyListHolderView.getPageCounts(pageView).clear();

	if ((pageView.getSoftKeyDefs() != null) && PageableSubCategorySoftKeyListHolderView.getSubCategories(pageView).size() > 0 
		&& pageView.currentPage == 0) {
	      // Page 0 gets offset 0 up front only with definitions present, at least one sub
	      // category, and the holder on page 0.
	      pageView.pageOffsets.append(pageView.currentPage, 0);
  	}

	PageableSubCategorySoftKeyListHolderView.setSelectedSubCategory(pageView, 0);
	pageView.pageCount = 0;
	for (int i = 0; i < PageableSubCategorySoftKeyListHolderView.getSubCategories(pageView).size(); i++) {
	   // A category that isRecentIndexVisible rejects adds 0 pages and no offsets.
	   int currentPageForCategory = 0;
	   
	   if (pageView.isRecentIndexVisible(i)) {
 	     ArrayList currentCategory = (ArrayList) PageableSubCategorySoftKeyListHolderView.getSubCategories(pageView).get(i);
 	     SoftKeyDef sks[] = new SoftKeyDef[currentCategory.size()];
 	     sks = (SoftKeyDef[]) currentCategory.toArray(sks);
	     currentPageForCategory = page.estimatePageCount(sks);
	     // An empty estimate still reserves one page at offset 0.
	     if (currentPageForCategory == 0) {
	        pageView.pageOffsets.append(pageView.pageCount, 0);
                currentPageForCategory = 1;
             } else {
	        int subPageIndex = 0;
                int j = pageView.pageCount;

                // Offsets restart at 0 per category, keyed by global page j; e.g. 25 keys at 10
                // per page from global page 3 record offsets 0, 10 and 20 for pages 3, 4 and 5.
                while (subPageIndex < sks.length) {
                  int cnt = page.estimateSoftKeyConsumedInPage(sks, subPageIndex);
                  pageView.pageOffsets.append(j, subPageIndex);
                  subPageIndex += cnt;
                  j++;
                }
              }
          }
	  PageableSubCategorySoftKeyListHolderView.getPageCounts(pageView).add(Integer.valueOf(currentPageForCategory));
	  // pageCount serves above as the first global page of the next category, so it must grow only
	  // after this category's offsets are appended.
	  pageView.pageCount = currentPageForCategory + pageView.pageCount;
        }
        pageView.refreshPages();
        pageView.notifyPageFilled();
     }
}
