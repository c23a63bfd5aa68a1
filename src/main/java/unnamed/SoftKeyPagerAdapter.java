/*
 * Pager adapter for a pageable soft key list holder view: the count is the holder's pageCount,
 * pages are inflated from its page layout or taken from its cached page, and the primary page is
 * stored as the holder's active page.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolderView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage;

public final class SoftKeyPagerAdapter extends PageAdapter {

    private PageableSoftKeyListHolderView pageView;
    
    public SoftKeyPagerAdapter(PageableSoftKeyListHolderView pageView) {
      this.pageView = pageView;
    }

    @Override
    public int getCount() {
        return this.pageView.pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        View view;
        
        // A cached page is used once and the cache is then cleared, so only one instantiation
        // reuses it.
        if (this.pageView.cachedPage == null) {
          view = View.inflate(pageView.context, this.pageView.pageLayoutId, null);
        } else {
          view = (View) this.pageView.cachedPage;
	  this.pageView.cachedPage = null;
        }

	viewgroup.addView(view, 0);
	this.pageView.configurePage(view, i);
	return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, Object obj) {
        viewgroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view== obj;
    }

    @Override
    public void setPrimaryItem(int i, Object obj) {
        this.pageView.activePage = (SoftKeyViewsPage) obj;
    }

    @Override
    public int getItemPosition() {
        // Returns -2 for every item.
        return -2;
    }
}
