/*
 * Moves the tutorial pager forward by one page on click, stopping at the last page.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialActivity;

public final class TutorialNextClickListener implements View.OnClickListener {
    private TutorialActivity activity;

    public TutorialNextClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int currentPageNumber = activity.pager.getCurrentItem();
        int totalPages = activity.pages.size();

        // On the last page the index stays the same, so the pager is set to the current item; with
        // 3 pages, page 2 stays at 2.
        if (currentPageNumber != totalPages - 1) {
            currentPageNumber++;
        }

        activity.pager.setCurrentItem(currentPageNumber);
    }
}
