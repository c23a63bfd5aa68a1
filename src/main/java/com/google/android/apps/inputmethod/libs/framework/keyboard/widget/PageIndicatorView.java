/*
 * Shows one indicator image per page and enables only the image of the current page. The page
 * count comes from the "total_pages" attribute and the image layout from "page_indicator_image".
 * Indicators are inflated in onFinishInflate and rebuilt by setTotalPages. If no image resource is
 * set, the page count is forced to 0.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.AttributeReader;

public class PageIndicatorView extends LinearLayout {
  private int currentPage = 0;
  private int totalPages;
  private int pageIndicatorImage;

  public PageIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    totalPages =
        AttributeReader.readIntAttribute(getContext(), attrs, null, "total_pages", 0);
    pageIndicatorImage = attrs.getAttributeResourceValue(null, "page_indicator_image", 0);
  }

  /**
   * Treats the first totalPages children as ImageViews.
   */
  private void updateIndicatorStates() {
    for (int i = 0; i < totalPages; ++i) {
      ((ImageView) getChildAt(i)).setEnabled(i == currentPage);
    }
  }

  /**
   * An index outside 0..totalPages-1 is ignored, and the previous page stays current.
   */
  public void setCurrentPage(int currentPage) {
    if (currentPage >= 0 && currentPage < totalPages) {
      this.currentPage = currentPage;
      updateIndicatorStates();
    }
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
    removeAllViews();
    inflateIndicators();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    inflateIndicators();
  }

  private void inflateIndicators() {
    // Without an image resource nothing can be inflated, so the count drops to 0 and
    // updateIndicatorStates loops over no children.
    if (pageIndicatorImage == 0) {
      totalPages = 0;
    }
    for (int i = 0; i < totalPages; ++i) {
      View.inflate(getContext(), pageIndicatorImage, this);
    }
    updateIndicatorStates();
  }
}
