/*
 * Runnable that estimates how many pages a soft key views page needs for the holder's definitions
 * and stores that as the holder's page count, refreshing pages only when the estimate is not
 * negative.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolderView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage;

public final class SoftKeyPageCountTask implements Runnable {

    private SoftKeyViewsPage page;
    private SoftKeyDef[] defs;
    private PageableSoftKeyListHolderView pageView;

    public SoftKeyPageCountTask(PageableSoftKeyListHolderView pageView, SoftKeyViewsPage page) {
	this.pageView = pageView;
	this.page = page;
	// Captured at construction, so reassigning the holder's field afterwards does not change what
	// this task estimates.
	this.defs = pageView.softKeyDefs;
    }

    @Override
    public void run() {
	pageView.pageCount = page.estimatePageCount(defs);
	if (pageView.pageCount >= 0) {
	    pageView.refreshPages();
	} 
    }
}
