/*
 * Supplies the first-run pager with pages inflated from the activity's pageLayouts array. Whenever
 * a page becomes primary, it records that page in the activity and sets the navigation buttons.
 * The page count and the final-page check both come from pageLayouts.length, so the array must not
 * change while the pager shows it. The adapter reads and writes activity fields such as
 * currentPage, the buttons, navigationBar, pager and canProceed directly rather than through
 * methods.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.firstrun.ActivationView;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunPermissionPage;

public final class FirstRunPagerAdapter extends PageAdapter
{

    private FirstRunActivity firstRunActivity;

    public FirstRunPagerAdapter(FirstRunActivity activity )
    {
        super();
        firstRunActivity = activity;
    }

    @Override
    public int getCount()
    {
        return firstRunActivity.pageLayouts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View page = null;
        int layoutId = firstRunActivity.pageLayouts[position];
        // A layout id of zero inflates nothing and returns null for that position, so nothing is
        // added to the container.
        if(layoutId != 0)
        {
            page = View.inflate(firstRunActivity, layoutId, null);
            // isViewFromObject compares by identity, so the object returned must be this same
            // added view.
            container.addView(page, 0);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, Object view)
    {
        container.removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public void setPrimaryItem(int position, Object obj)
    {
        boolean bBtnNextPageVisible;
         boolean bBtnStartVisible;
         boolean bBtnDoneVisible;
         boolean bBtnSkipVisible;
        // Stored first so the ActivationView check at the end reads the page that was just made
        // primary.
        firstRunActivity.currentPage = obj;
        // With one page or fewer, the indicator is left unchanged.
        if(firstRunActivity.pageIndicator != null && firstRunActivity.pageLayouts.length > 1)
            firstRunActivity.pageIndicator.setCurrentPage(position);
        // For three layouts this is true only at position 2.
        boolean isFinalPage = position == firstRunActivity.pageLayouts.length - 1;
        boolean isPermissionsPage = obj instanceof FirstRunPermissionPage;
        
        // The permission page shows only done. Elsewhere start shows only on the last page, while
        // next-page and skip show only before it.
        bBtnDoneVisible = isPermissionsPage;
        if(firstRunActivity.doneButton != null)
        {
            firstRunActivity.doneButton.setVisibility(bBtnDoneVisible ? View.VISIBLE : View.INVISIBLE);
        }

        bBtnStartVisible = false == isPermissionsPage && isFinalPage;
        if(firstRunActivity.startButton != null)
        {
            firstRunActivity.startButton.setVisibility(bBtnStartVisible ? View.VISIBLE : View.INVISIBLE);
        }
       
        bBtnNextPageVisible = false == isPermissionsPage && !isFinalPage;
        if(firstRunActivity.nextPageButton != null)
        {
            firstRunActivity.nextPageButton.setVisibility(bBtnNextPageVisible ? View.VISIBLE : View.INVISIBLE);
        }

        bBtnSkipVisible = false == isPermissionsPage && !isFinalPage;
        if(firstRunActivity.skipButton != null)
        {
            firstRunActivity.skipButton.setVisibility(bBtnSkipVisible ? View.VISIBLE : View.INVISIBLE);
        }

        // On an activation page both the navigation bar and page swiping follow canProceed, so
        // they stay hidden and disabled until it is true; other pages leave both untouched.
        if(firstRunActivity.currentPage instanceof ActivationView)
        {
			boolean isActivationComplete = firstRunActivity.canProceed;
            firstRunActivity.navigationBar.setVisibility(isActivationComplete ? View.VISIBLE : View.INVISIBLE);
            firstRunActivity.pager.setEnableSlidePage(isActivationComplete);
        }
    }
}
