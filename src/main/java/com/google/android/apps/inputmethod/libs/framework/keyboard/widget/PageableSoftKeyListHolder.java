package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

/**
 * Interface for view that contains rows of soft keys and is pageable.
 */
public interface PageableSoftKeyListHolder extends Pageable, SoftKeyListHolder {

  /**
   * Delegate that listen to page number change and pass it to parent.
   */
  public interface Delegate extends Pageable$Delegate {

    /**
     * Called when the count of pages is changed.
     *
     * @param pageCount the count of pages
     */
    void onPageCountChanged(int pageCount);

    /**
     * Called when user is scrolling the pages.
     * The index which passed in is the page index.
     *
     * @param position the index of current scrolling page
     * @param scrolling the percentage of scrolling
     */
    void onPageScrolling(int position, float scrolling);
  }

  /**
   * Sets the delegate.
   */
  void setDelegate(Delegate delegate);

  /**
   * Returns the max count of items per page.
   */
  int getMaxItemCountPerPage();
}
