/*
 * Runnable that fills one page with the holder's soft key definitions from an offset, records
 * where the next page starts, applies per-index overrides, then tells the holder the page is
 * filled.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolderView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage;

public final class SoftKeyPageFillTask implements Runnable {

    private SoftKeyViewsPage page;
    private int offset, startPage;
    private PageableSoftKeyListHolderView pageView;

    public SoftKeyPageFillTask(PageableSoftKeyListHolderView pageView, SoftKeyViewsPage page, int offset, int startPage) {
	this.pageView = pageView;
	this.page = page;
	this.offset = offset;
	this.startPage = startPage;
    }

    @Override
    public void run() {
        SoftKeyDef[] sks = pageView.getSoftKeyDefs();
        int softKeysUsed = page.setSoftKeyDefs(sks, offset);
        // The next page's start is recorded only when definitions remain; e.g. 30 definitions,
        // offset 20 and 8 used store 28 for page startPage + 1.
        if (sks.length > softKeysUsed + offset) {
          pageView.pageOffsets.append(startPage + 1, softKeysUsed + offset);
        }
	// Overrides run after the bulk fill so they replace the definitions it placed at those
	// indices.
	for (int i = 0; i < pageView.softKeyDefOverrides.size(); i++)  {
          page.setSoftKeyDef(pageView.softKeyDefOverrides.keyAt(i), (SoftKeyDef) pageView.softKeyDefOverrides.valueAt(i));
        }
        pageView.notifyPageFilled();
    }
}
