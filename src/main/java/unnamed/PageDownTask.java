/*
 * Runnable that calls pageDown on the pageable candidates holder view it was constructed with.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolderView;

/**
 * Triggers "page down" action on the candidate list
 */
public final class PageDownTask implements Runnable {
  private PageableCandidatesHolderView pageView;

  public PageDownTask(PageableCandidatesHolderView pageView) {
    this.pageView = pageView;
  }

  @Override
  public void run() {
    pageView.pageDown();
  }
}
