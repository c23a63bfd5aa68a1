/*
 * Lays out SoftKeyDefs in vertical columns of at most rowCount keys, where each column's width
 * weight is the largest span among its keys, and fills one page until the column weights reach
 * maxColumnCount. estimatePageCount, estimateSoftKeyConsumedInPage and setSoftKeyDefs all group
 * the keys into columns the same way, so their counts agree for the same array and start. Key
 * views are rebuilt on every setSoftKeyDefs call, and the stored touch and click listeners are
 * attached only then. Both callbacks run at once because page counts and key placement are worked
 * out synchronously.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import unnamed.AttributeReader;

/**
 * Similar to FixedSizeSoftKeyViewsPage, FixedSizeWithColumnSizeSoftKeyViewsPage contains page
 * with fixed size, which is defined with rowCount and maxColumnCount. But it also accepts
 * SoftKeyDef with column size. The SoftKeyDefs are laid out in columns of at most rowCount
 * keys, and each column is as wide as the widest SoftKeyDef in it. If the total column sizes
 * exceed maxColumnCount, the remaining SoftKeyDefs go to a new page. For example:
 * {@code
 * <FixedSizeWithColumnSizeSoftKeyViewsPage
 * ...
 * app:row_count="5"
 * app:max_column_count="5"/>
 * }
 * In above example, row_count="5" means every column can contain at most 5 SoftKeyDef, and
 * max_column_count="5" means the column sizes on one page add up to at most 5.
 */
public class FixedSizeWithColumnSizeSoftKeyViewsPage extends LinearLayout
    implements SoftKeyViewsPage {
  private final int layoutId;
  private final int rowCount;
  private final int maxColumnCount;
  private OnTouchListener onTouchListener;
  private OnClickListener onClickListener;

  public FixedSizeWithColumnSizeSoftKeyViewsPage(Context context) {
    this(context, null);
  }

  /**
   * A layoutId of 0 means each SoftKeyView is created in code instead of inflated from a layout.
   */
  public FixedSizeWithColumnSizeSoftKeyViewsPage(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs == null) {
      layoutId = 0;
    } else {
      layoutId = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
    }
    rowCount = AttributeReader.readIntAttribute(context, attrs, null, "row_count", 4);
    maxColumnCount = AttributeReader.readIntAttribute(
        context, attrs, null, "max_column_count", 5);
  }

  public FixedSizeWithColumnSizeSoftKeyViewsPage(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    if (attrs == null) {
      layoutId = 0;
    } else {
      layoutId = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
    }
    rowCount = AttributeReader.readIntAttribute(context, attrs, null, "row_count", 4);
    maxColumnCount = AttributeReader.readIntAttribute(
        context, attrs, null, "max_column_count", 5);
  }

  @Override
  public int getMaxItemCountPerPage() {
    // This is the key count only when every span is 1; wider keys make columns wider, so fewer
    // keys fit on a page.
    return rowCount * maxColumnCount;
  }

  @Override
  public void setSoftKeyViewOnTouchListener(OnTouchListener listener) {
    // The listener is only stored; it reaches the views created by the next setSoftKeyDefs call,
    // so set it before assigning keys.
    onTouchListener = listener;
  }

  @Override
  public void setSoftKeyViewOnClickListener(OnClickListener listener) {
    onClickListener = listener;
  }

  @Override
  public int estimatePageCount(SoftKeyDef[] softKeyDefs) {
    if (softKeyDefs == null || softKeyDefs.length == 0) {
      return 0;
    }

    // Starts at one page because the array is known to be non-empty here.
    int pageCount = 1;
    int i = 0;
    int length = softKeyDefs.length;
    float totalColumn = 0.0f;

    while (i < length) {
      int indexInRow = 0;
      float maxColumn = 0;
      while ((i < length) && (indexInRow < rowCount)) {
        if (maxColumn < softKeyDefs[i].span) {
          maxColumn = softKeyDefs[i].span;
        }
        indexInRow++;
        i++;
      }
      // A column that does not fit opens a new page that holds this column's weight. For example,
      // with maxColumnCount 5 and column weights 2, 2, 2, the totals are 2 and 4, then 6 > 5, so
      // there are 2 pages.
      if (totalColumn + maxColumn > maxColumnCount) {
        pageCount += 1;
        totalColumn = maxColumn;
      } else {
        totalColumn += maxColumn;
      }
    }

    return pageCount;
  }

  @Override
  public int estimateSoftKeyConsumedInPage(SoftKeyDef[] softKeyDefs, int start) {
    if (softKeyDefs == null || start < 0 || start >= softKeyDefs.length) {
      throw new IllegalArgumentException();
    }

    float totalColumn = 0.0f;
    int i = start;

    while (i < softKeyDefs.length) {
      int columnStart = i;
      int indexInRow = 0;
      float maxColumn = 0;
      while (i < softKeyDefs.length && indexInRow < rowCount) {
        if (maxColumn < softKeyDefs[i].span) {
          maxColumn = softKeyDefs[i].span;
        }
        indexInRow++;
        i++;
      }
      // The column that overflows goes entirely to the next page, so only the keys before
      // columnStart count. For example, with rowCount 5 and maxColumnCount 5, columns of weight 2,
      // 2, 2 from start 0 return 10.
      if (totalColumn + maxColumn > maxColumnCount) {
        return columnStart - start;
      } else if (totalColumn + maxColumn == maxColumnCount) {
        return i - start;
      } else {
        totalColumn += maxColumn;
      }
    }
    return softKeyDefs.length - start;
  }

  @Override
  public int setSoftKeyDefs(SoftKeyDef[] softKeyDefs, int start) {
    if (softKeyDefs == null) {
      return 0;
    }

    // Old columns and keys are discarded, so views are never reused between pages.
    removeAllViews();

    float totalColumn = 0.0f;
    int i = start;
    int length = softKeyDefs.length;

    // The first pass only decides how many columns fit and their weights; views are created
    // afterwards.
    float[] columnFactor = new float[maxColumnCount];
    int index = 0;
    boolean isFullPage = false;
    while (i < length) {
      int indexInRow = 0;
      float maxColumn = 0;
      while (i < length && indexInRow < rowCount) {
        if (maxColumn < softKeyDefs[i].span) {
          maxColumn = softKeyDefs[i].span;
        }
        indexInRow++;
        i++;
      }
      if (totalColumn + maxColumn > maxColumnCount) {
        isFullPage = true;
        break;
      } else {
        totalColumn += maxColumn;
        columnFactor[index] = maxColumn;
        index++;
        if (totalColumn == maxColumnCount) {
          isFullPage = true;
          break;
        }
      }
    }

    // Create columns.
    for (int j = 0; j < index; j++) {
      LinearLayout column = new LinearLayout(getContext());
      column.setOrientation(LinearLayout.VERTICAL);
      addView(column,
          new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, columnFactor[j]));
    }

    // When the keys run out before the page is full, a spacer takes the unused weight, so each
    // column keeps its share of the width. For example, weights 1 + 2 leave a spacer of weight 2.
    if (!isFullPage) {
      addView(new View(getContext()), new LinearLayout.LayoutParams(0,
          ViewGroup.LayoutParams.MATCH_PARENT, maxColumnCount - totalColumn));
    }

    // Add SoftKeyViews in to every column.
    LinearLayout activeColumn = null;
    length = softKeyDefs.length;
    index = start;
    int viewCount = getChildCount();
    int elementCount = 0;

    // From here isFullPage means that every filled column holds rowCount keys.
    isFullPage = true;

    for (int k = 0; k < viewCount && index < length; k++) {
      LinearLayout column = (LinearLayout) getChildAt(k);
      int indexInColumn = 0;
      while (index < length && indexInColumn < rowCount) {
        // Inflating with a null root ignores the layout's own root params; the params passed to
        // addView below set the size instead.
        SoftKeyView v = (layoutId != 0)
            ? (SoftKeyView) LinearLayout.inflate(getContext(), layoutId, null)
                : new SoftKeyView(getContext());
        v.setOnTouchListener(onTouchListener);
        v.setOnClickListener(onClickListener);
        v.setWillTrapMotionPointer(true);
        v.applySoftKeyDef(softKeyDefs[index]);
        // Zero height with weight 1 splits each column's height equally among its keys.
        column.addView(v,
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        indexInColumn++;
        index++;
      }
      // Only the last filled column can be short, because the keys run out there.
      if (indexInColumn != rowCount) {
        isFullPage = false;
        activeColumn = column;
        elementCount = indexInColumn;
      }
    }

    // Add another spacing view in the last active column to keep equal height
    // for all keys.
    if (!isFullPage) {
      // The spacer weight makes up the missing keys, so keys keep 1/rowCount of the height. For
      // example, rowCount 5 with 2 keys gives a spacer of weight 3.
      activeColumn.addView(new View(getContext()),
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
              rowCount - elementCount));
    }

    // We return the number of softKeyDefs which have been added in this view.
    return index - start;
  }

  @Override
  public void setPageCountCallback(Runnable callback) {
    callback.run();
  }

  @Override
  public void setSoftKeyDefsCallback(Runnable callback) {
    callback.run();
  }

  @Override
  public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
    // No key here is addressed by id, so a single key can never be set this way.
    return false;
  }
}
