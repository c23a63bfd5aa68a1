/*
 * Runnable that fills a page with the definitions of the sub category the holder maps to a page
 * index, starting at an offset, then applies the holder's per-index overrides on top.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSubCategorySoftKeyListHolderView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage;

import java.util.ArrayList;

public final class SubCategoryPageFillTask implements Runnable {

    private PageableSubCategorySoftKeyListHolderView pageView;
    private int offset, pageIndex;
    private SoftKeyViewsPage page;

    public SubCategoryPageFillTask(PageableSubCategorySoftKeyListHolderView pageView, int pageIndex, SoftKeyViewsPage page, int offset) {
	this.pageView = pageView;
        this.pageIndex = pageIndex;
	this.page = page;
	this.offset = offset;
    }

    @Override
    public void run() {
	ArrayList currentCategory = PageableSubCategorySoftKeyListHolderView.getCategoryDefs(pageView, pageIndex);
	SoftKeyDef softKeyDefs[] = new SoftKeyDef[currentCategory.size()];
	// The array is sized to the list, so toArray fills it in place for setSoftKeyDefs, which takes
	// an array.
	softKeyDefs = (SoftKeyDef[]) currentCategory.toArray(softKeyDefs);
	// The count of keys used is ignored here: no next-page offset is recorded and no fill notice
	// is sent.
	page.setSoftKeyDefs(softKeyDefs, offset);
	for (int i = 0; i < pageView.softKeyDefOverrides.size(); i++) {
          page.setSoftKeyDef(pageView.softKeyDefOverrides.keyAt(i), (SoftKeyDef) pageView.softKeyDefOverrides.valueAt(i));
	}
    }
}
