/*
 * Runnable that sets a pageable candidates holder view's current item to the pageIndex of one
 * candidates page view, passing false as the second argument.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.CandidatesPageView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolderView;

public final class CandidatesPageSwitcher implements Runnable {

    private CandidatesPageView page;
    private PageableCandidatesHolderView pageView;

    public CandidatesPageSwitcher(PageableCandidatesHolderView pageView, CandidatesPageView page) {
      this.pageView = pageView;
      this.page = page;
    }

    @Override
    public void run() {
        // pageIndex is read when the task runs, not when it is built, so whatever index the page
        // holds at that moment is used.
        this.pageView.setCurrentItem(this.page.pageIndex, false);
    }
}
