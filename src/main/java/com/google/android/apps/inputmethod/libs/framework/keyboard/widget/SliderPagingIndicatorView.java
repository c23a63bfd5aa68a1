/*
 * Draws a single drawable as a slider marking the current page of a paged view. The view width is
 * split into totalPages equal segments. The drawable's bounds cover the segment at currentPage
 * plus a fractional pageOffset, so it slides between segments as the offset changes. setTotalPages
 * must run before setPagePosition, since any page at or beyond totalPages is ignored.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.XmlDumper;

public class SliderPagingIndicatorView extends View {

  private Drawable indicatorDrawable;
  private int currentPage;
  private float pageOffset;
  private int totalPages;
  private int viewWidth;
  private int viewHeight;

  public SliderPagingIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    currentPage = 0;

    int imageId = attrs.getAttributeResourceValue(null, "page_indicator_image", 0);
    if (imageId != 0) {
      imageId = XmlDumper.resolveResourceReference(context, imageId);
      indicatorDrawable = context.getResources().getDrawable(imageId);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A width or height change recomputes bounds.
    if (viewWidth != w || viewHeight != h) {
      viewWidth = w;
      viewHeight = h;
      updateIndicatorBounds();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (indicatorDrawable != null) {
      indicatorDrawable.draw(canvas);
    }
  }

  private void updateIndicatorBounds() {
    // This needs a nonzero width, a drawable and a page count. With 300 px, 3 pages, page 1 and
    // offset 0.5, each segment is 100 px and the bounds run from 150 to 250.
    if (viewWidth != 0 && indicatorDrawable != null && totalPages != 0) {
      int width = viewWidth / totalPages;
      if (totalPages > 1) {
        indicatorDrawable.setBounds(
            (int) (width * (currentPage + pageOffset)), 0,
            (int) (width * (currentPage + 1 + pageOffset)), viewHeight);
      } else {
        // With a single page the indicator gets zero width.
        indicatorDrawable.setBounds(0, 0, 0, viewHeight);
      }
    }
  }

  public void setPagePosition(int currentPage, float pageOffset) {
    if (currentPage < 0 || currentPage >= totalPages) {
      // Invalid value.
      return;
    }
    this.currentPage = currentPage;
    this.pageOffset = pageOffset;
    updateIndicatorBounds();
    invalidate();
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
    // Changing the page count moves the indicator back to page 0 with no offset.
    currentPage = 0;
    pageOffset = 0;
    updateIndicatorBounds();
    invalidate();
  }
}
