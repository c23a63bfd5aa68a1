package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stands in for FourDirectionalViewPager, a ViewPager that could page horizontally or vertically
 * and that no released support library holds. This replacement is support-v4's ViewPager, which
 * pages horizontally, and reports that orientation.
 */
public class FourDirectionalViewPager extends ViewPager {

  public FourDirectionalViewPager(Context context) {
    super(context);
  }

  public FourDirectionalViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The orientation the pages are laid out and swiped in, as LinearLayout's constants.
   */
  public int getOrientation() {
    return LinearLayout.HORIZONTAL;
  }
}
