package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Page change callbacks of a pager that need only the selected page and the scroll position
 * (page index and the fraction scrolled past it).
 */
public abstract class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  @Override
  public abstract void onPageSelected(int position);

  public abstract void onPageScrolled(int position, float positionOffset);

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    onPageScrolled(position, positionOffset);
  }
}
