/*
 * Each run passes the stored holder to the static refreshPageBounds call, so the result depends on
 * the holder's state when the task runs, not when it was built.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolderView;

/**
 * Send a request to PageableCandidatesHolderView to refresh page bounds.
 */
public final class PageRefreshTask implements Runnable {

    private PageableCandidatesHolderView pageView;
  
    public PageRefreshTask(PageableCandidatesHolderView pageView) {
      this.pageView = pageView;
    }

    @Override
    public void run() {
      PageableCandidatesHolderView.refreshPageBounds(pageView);
    }
}
