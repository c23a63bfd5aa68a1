package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import unnamed.FrameworkResourceIds;

/**
 * A ViewGroup that will organize and display SoftKeyViews in a grid.
 */
public class GridSoftKeyListHolder extends FixedGridLayout implements SoftKeyListHolder {
  private SoftKeyDef[] softKeyDefs;
  private int layoutId;
  private final LayoutInflater inflater;

  public GridSoftKeyListHolder(Context context) {
    this(context, null);
  }

  public GridSoftKeyListHolder(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GridSoftKeyListHolder(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (attrs == null) {
      layoutId = 0;
    } else {
      layoutId = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
    }

    setClickable(false);
    inflater = LayoutInflater.from(context);
  }

  /**
   * Set a new layout and re-render if the setting is different from the current one.
   *
   * @param id Layout id.
   */
  public void setSoftKeyViewLayoutId(int id) {
    // Removing every view makes fillGrid re-create them all from the new layout.
    if (id != layoutId) {
      layoutId = id;
      removeAllViews();
      fillGrid();
    }
  }

  @Override
  public void setSoftKeyViewOnTouchListener(OnTouchListener listener) {
    // The listener is applied only to views created after this call.
    onTouchListener = listener;
  }

  private OnTouchListener onTouchListener;

  @Override
  public void setSoftKeyViewOnClickListener(OnClickListener listener) {
    onClickListener = listener;
  }

  private OnClickListener onClickListener;

  @Override
  public void setSoftKeyDefs(SoftKeyDef[] defs) {
    // This is a reference comparison, so passing the same array again does nothing even if its
    // contents changed.
    if (defs != softKeyDefs) {
      if (defs == null || defs.length == 0) {
        softKeyDefs = null;
        rowCount = 0;
        columnCount = 0;
        removeAllViews();
      } else {
        softKeyDefs = defs;
        int maxRowCount = 0;
        int rowLength = 0;
        // A row break ends the current row, and the column count is the longest row. The defs a,
        // b, break, c give 2 rows and 2 columns.
        int rows = 1;
        // Counts the rows and the length of the longest row; a row break key starts a new row.
        for (SoftKeyDef softKeyDef : softKeyDefs) {
          if (softKeyDef != null && softKeyDef.keyId == FrameworkResourceIds.rowBreak) {
            maxRowCount = Math.max(maxRowCount, rowLength);
            rowLength = 0;
            ++rows;
          } else {
            ++rowLength;
          }
        }
        maxRowCount = Math.max(maxRowCount, rowLength);
        boolean rowChanged = rows != getRowCount();
        boolean colChanged = maxRowCount != getColumnCount();

        if (rowChanged || colChanged) {
          setRowCount(rows);
          setColumnCount(maxRowCount);
        }
        fillGrid();
      }
    }
  }

  @Override
  public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
    return false;
  }

  /**
   * Existing children are reused and refilled. Only children beyond rows times columns are
   * removed, and missing ones are created in setSoftKey.
   */
  private void fillGrid() {
    int childCount = getChildCount();
    int maxChildCount = rowCount * columnCount;

    // Removes the extra views.
    for (int rIndex = childCount-1; rIndex >= maxChildCount; rIndex--) {
      removeViewAt(rIndex);
    }

    if (softKeyDefs == null) {
      return;
    }

    int columnCount = getColumnCount();
    int r = 0;
    int c = 0;
    for (SoftKeyDef key : softKeyDefs) {
      // A null entry takes an ordinary cell, which is then shown with a null def.
      if (key == null || key.keyId != FrameworkResourceIds.rowBreak) {
        setSoftKey(r, c++, key);
      } else {
        for (; c < columnCount; ++c) {
          setSoftKey(r, c, null);
        }
        ++r;
        c = 0;
      }
    }
  }

  /**
   * @param row Row index starting at 0.
   * @param col Column index starting at 0.
   * @param key SoftKeyDef to set for the key at (row, col).
   */
  private void setSoftKey(int row, int col, SoftKeyDef key) {
    // Cells are laid out in row-major order. A missing view is appended at the end, so it lands at
    // this index only when cells are visited in increasing index order.
    int index = getColumnCount() * row + col;

    SoftKeyView softKeyView = (SoftKeyView) getChildAt(index);
    if (softKeyView == null) {
      softKeyView = layoutId != 0
          ? (SoftKeyView) inflater.inflate(layoutId, this, false)
          : new SoftKeyView(getContext());
      softKeyView.setOnTouchListener(onTouchListener);
      softKeyView.setOnClickListener(onClickListener);
      addView(softKeyView);
    }
    // update SoftKeyDef in SoftKeyView.
    softKeyView.applySoftKeyDef(key);
  }

  /**
   * Touches are handled by the children (the SoftKeyView's).
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }
}
