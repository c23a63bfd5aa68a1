/*
 * Pager adapter for a pageable candidates holder view: the count comes from the holder's page
 * bounds, pages come from its candidate grid, and the adapter keeps the holder's layout page and
 * current page fields in step as pages are created, destroyed and made primary.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.CandidatesPageView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableCandidatesHolderView;

public final class CandidatesPagerAdapter extends PageAdapter {

    private PageableCandidatesHolderView pageView;
  
    public CandidatesPagerAdapter(PageableCandidatesHolderView pageView) {
	this.pageView = pageView;
    }

    @Override
    public int getCount() {
        return PageableCandidatesHolderView.getPageBounds(pageView).size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        CandidatesPageView candidatespageview = pageView.candidateGrid.createPage(i);

        // The highest-index page created so far becomes the layout page; a page with a lower or
        // equal index does not replace it.
        if (PageableCandidatesHolderView.getLayoutPageView(pageView)== null || PageableCandidatesHolderView.getLayoutPageView(pageView).pageIndex < candidatespageview.pageIndex) {
            PageableCandidatesHolderView.setLayoutPageView(pageView, candidatespageview);
	}
  
        candidatespageview.setViewWidth(PageableCandidatesHolderView.getViewWidth(pageView));
        viewgroup.addView(candidatespageview, 0);
	// With a view width of zero or less the page is attached but left empty; otherwise it is
	// filled from its start index and the holder is told it is laid out.
	if (PageableCandidatesHolderView.getViewWidth(pageView) > 0) {
            candidatespageview.appendCandidates(PageableCandidatesHolderView.getCandidates(pageView), pageView.getPageStartIndex(candidatespageview));
            PageableCandidatesHolderView.notifyPageLaidOut(pageView, candidatespageview);
        }
        return candidatespageview;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, Object obj) {
        viewgroup.removeView((View) obj);
        ((CandidatesPageView) obj).reset();
	// Clearing the reference lets the next created page become the layout page.
	if (obj== PageableCandidatesHolderView.getLayoutPageView(pageView)) {
            PageableCandidatesHolderView.setLayoutPageView(pageView, (CandidatesPageView) null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view== obj;
    }

    @Override
    public void setPrimaryItem(int index, Object obj) {
      CandidatesPageView candidatespageview = (CandidatesPageView) obj;
      if (candidatespageview != PageableCandidatesHolderView.getCurrentPageView(pageView)) {
	 PageableCandidatesHolderView.setCurrentPageView(pageView, candidatespageview);
	 // The selected candidate moves to the new page's first key view only if a candidate was
	 // selected; otherwise it becomes null. The delegate is told after both fields change.
	 PageableCandidatesHolderView.setSelectedCandidateView(pageView, PageableCandidatesHolderView.isCandidateSelected(pageView)
		     ? PageableCandidatesHolderView.getCurrentPageView(pageView).getFirstKeyView() : null);
		  PageableCandidatesHolderView.getDelegate(pageView).onCurrentPageChanged(pageView, index);
        }
    }

    @Override
    public int getItemPosition() {
        // Returns -1 while page bounds exist and -2 when there are none.
        return PageableCandidatesHolderView.getPageBounds(pageView).size() != 0 ? -1 : -2;
    }
}
