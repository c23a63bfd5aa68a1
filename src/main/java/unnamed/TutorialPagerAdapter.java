/*
 * Supplies the tutorial pager with one TutorialPageView per entry in the activity's pages list.
 * Each page is inflated from one layout and filled through showPage with its TutorialCase and the
 * activity's settings. destroyItem releases a page before removing it. setPrimaryItem keeps the
 * buttons and the activity's currentPageView in step, hiding the previous page before showing the
 * new one.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialPageView;

public final class TutorialPagerAdapter extends PageAdapter {
    private TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TutorialPageView pageView = (TutorialPageView) View.inflate(activity, LayoutIds.tutorialPage, null);
        pageView.showPage(position, (TutorialCase) activity.pages.get(position), activity.getLayoutId(), activity.getSubtype(),
                activity.getTutorialId(), activity.imeId, activity.overlayView);
        container.addView(pageView, 0);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, Object obj) {
        TutorialPageView pageUtl = (TutorialPageView) obj;
        // Released while still attached, before it is removed from the container.
        pageUtl.release();
        container.removeView(pageUtl);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void setPrimaryItem(int position, Object obj) {
        TutorialPageView pageView = (TutorialPageView) obj;
        // The identity check runs the button updates and the hide and show pair only when the
        // primary page changes.
        if (pageView != activity.currentPageView) {
            activity.pageIndicator.setCurrentPage(position);
            boolean lastPage = position == activity.pages.size() - 1;
            activity.doneButton.setVisibility(lastPage ? View.VISIBLE : View.GONE);
            activity.nextPageButton.setVisibility(lastPage ? View.GONE : View.VISIBLE);
            // Done replaces next on the last page; skip turns INVISIBLE rather than GONE, so it
            // keeps its layout space.
            activity.skipButton.setVisibility(lastPage ? View.INVISIBLE : View.VISIBLE);

            // Null before the first page is shown, so there is nothing to hide the first time.
            if (activity.currentPageView != null) {
                activity.currentPageView.onHide();
            }
            activity.currentPageView = pageView;
            activity.currentPageView.onShow();
        }
    }
}
