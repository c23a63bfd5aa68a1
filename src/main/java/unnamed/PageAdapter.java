package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages need not know their container's position arguments: removal and the
 * primary page are reported with the page object alone, and a page's position is asked without
 * the page. Subclasses supply the pages through getCount, instantiateItem and isViewFromObject.
 */
public abstract class PageAdapter extends PagerAdapter {

  /**
   * Removes the page object from its container.
   */
  public abstract void destroyItem(ViewGroup container, Object object);

  /**
   * Called when the page object at position becomes the one shown.
   */
  public abstract void setPrimaryItem(int position, Object object);

  /**
   * Whether the pages survive a data change: {@link #POSITION_UNCHANGED} keeps them,
   * {@link #POSITION_NONE} makes the pager create them again. Pages are kept unless a subclass
   * says otherwise.
   */
  public int getItemPosition() {
    return POSITION_UNCHANGED;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    destroyItem(container, object);
  }

  @Override
  public final void setPrimaryItem(ViewGroup container, int position, Object object) {
    setPrimaryItem(position, object);
  }

  @Override
  public final int getItemPosition(Object object) {
    return getItemPosition();
  }
}
