/*
 * Arranges children in a grid of rowCount by columnCount equal cells, filled row by row in child
 * order, with each child centered in its cell. onMeasure and onLayout both get the cell size by
 * integer division of the measured size by the counts. Both do nothing when there are no children
 * or either count is zero. Children beyond rowCount times columnCount are measured but never laid
 * out.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixedGridLayout extends ViewGroup {
  int columnCount, rowCount;

  public FixedGridLayout(Context context) {
    super(context);
  }

  public FixedGridLayout(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public FixedGridLayout(Context context, AttributeSet attr, int defaultStyle) {
    super(context, attr, defaultStyle);
  }

  /**
   * Both setters request a new layout, because the cell size depends on the counts.
   */
  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
    requestLayout();
  }

  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
    requestLayout();
  }

  public int getColumnCount() {
    return columnCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    final int childCount = getChildCount();
    if (childCount == 0 || columnCount == 0 || rowCount == 0) {
      return;
    }
    // Example: 310 pixels wide with 4 columns gives 77-pixel cells, leaving 2 pixels unused at the
    // right.
    final int maxChildWidth = getMeasuredWidth() /  columnCount;
    final int maxChildHeight = getMeasuredHeight() / rowCount;

    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      LayoutParams lp = child.getLayoutParams();
      int widthSpec = toMeasureSpec(maxChildWidth, lp.width);
      int heightSpec = toMeasureSpec(maxChildHeight, lp.height);
      child.measure(widthSpec, heightSpec);
    }
  }

  private int toMeasureSpec(int maxChildSize, int childSize) {
    // A positive layout size is used exactly; WRAP_CONTENT is capped at the cell size; any other
    // value, such as MATCH_PARENT or zero, fills the cell exactly.
    return childSize > 0 ? MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY) :
        childSize == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(maxChildSize,
            MeasureSpec.AT_MOST) :
            MeasureSpec.makeMeasureSpec(maxChildSize, MeasureSpec.EXACTLY);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    final int childCount = getChildCount();
    if (childCount == 0 || columnCount == 0 || rowCount == 0) {
      return;
    }

    final int childLeft = 0;
    final int childTop = 0;

    final int maxChildWidth = getMeasuredWidth() / columnCount;
    final int maxChildHeight = getMeasuredHeight() / rowCount;

    int startY = childTop;

    int currentChild = 0;
    for (int row = 0; row < rowCount; row++) {
      int startX = childLeft;
      // currentChild carries across rows, so placement stops after the last child and the
      // remaining cells stay empty.
      for (int col = 0; col < columnCount && currentChild < childCount; col++, currentChild++) {
        View child = getChildAt(currentChild);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // A 50-wide child in a 75-wide cell starts 12 pixels into the cell, since 25 / 2 rounds
        // down.
        int layoutLeft = startX + ((maxChildWidth - width) / 2);
        int layoutTop = startY + ((maxChildHeight - height) / 2);
        child.layout(layoutLeft, layoutTop, layoutLeft + width, layoutTop + height);
        startX += maxChildWidth;
      }
      startY += maxChildHeight;
    }
  }
}
