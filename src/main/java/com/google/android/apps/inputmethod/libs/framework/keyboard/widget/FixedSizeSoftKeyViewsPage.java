package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import unnamed.AttributeReader;

/**
 * SoftKeyViewsPage with fixed size.
 */
public class FixedSizeSoftKeyViewsPage extends FixedGridLayout
    implements SoftKeyListHolder, SoftKeyViewsPage {
  private final LayoutInflater inflater;
  private final int layoutId;
  /** The 0-based child index for the special SoftKeyDef for this page. */
  private final int idPosition;
  /** The id of the special SoftKeyDef for this page, or -1. */
  private final int idValue;
  /** The idPosition'th SoftKeyView, which is used by the special SoftKeyDef (idValue). */
  private SoftKeyView specialSoftKeyView;

  public FixedSizeSoftKeyViewsPage(Context context) {
    this(context, null);
  }

  public FixedSizeSoftKeyViewsPage(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FixedSizeSoftKeyViewsPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (attrs == null) {
      this.layoutId = 0;
    } else {
      this.layoutId = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
    }
    this.rowCount = AttributeReader.readIntAttribute(context, attrs, null, "row_count", 4);
    this.columnCount = AttributeReader.readIntAttribute(context, attrs, null, "column_count", 4);
    int index = AttributeReader.readIntAttribute(context, attrs, null, "softkeyview_id_position", 0);
    // A negative position counts back from the last cell, so with the default 4x4 grid -1 becomes
    // 15.
    if (index < 0) {
      index += rowCount * columnCount;
    }
    this.idPosition = index;
    this.idValue =
        AttributeReader
            .readResolvedIntAttributeByName(context, attrs, null, "softkeyview_id_value", -1);

    setRowCount(rowCount);
    setColumnCount(columnCount);
    setClickable(false);

    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public void setSoftKeyViewOnTouchListener(OnTouchListener listener) {
    for (int i = 0; i < getChildCount(); ++i) {
      getChildAt(i).setOnTouchListener(listener);
    }
  }

  @Override
  public void setSoftKeyViewOnClickListener(OnClickListener listener) {
    for (int i = 0; i < getChildCount(); ++i) {
      getChildAt(i).setOnClickListener(listener);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    int size = rowCount * columnCount;
    for (int i = 0; i < size; ++i) {
      addView(
          layoutId != 0 ? ((SoftKeyView) inflater.inflate(layoutId, this, false))
              : new SoftKeyView(getContext()));
    }
    // If an id-value has been specified, get the SoftKeyView where we'll attach
    // it as a special SoftKeyDef during init.
    if (idValue != -1 && idPosition >= 0 && idPosition < size) {
      // Giving this view a non -1 id makes setSoftKeyDefs(SoftKeyDef[], int) skip it, so only
      // setSoftKeyDef can fill it.
      specialSoftKeyView = (SoftKeyView) getChildAt(idPosition);
      specialSoftKeyView.setId(idValue);
    }
  }

  @Override
  public int getMaxItemCountPerPage() {
    // One cell is held back when an id value is set, so a 4x4 page with an id value holds 15
    // ordinary keys.
    return rowCount * columnCount - getReservedKeyCount();
  }

  /** The number of SoftKeyView's on this page which are reserved. */
  private int getReservedKeyCount() {
    return (idValue == -1) ? 0 : 1;
  }

  @Override
  public int estimatePageCount(SoftKeyDef[] softKeyDefs) {
    if (softKeyDefs == null || softKeyDefs.length == 0) {
      return 0;
    }

    // Ceiling division: 31 defs at 15 per page gives 3 pages.
    int pageCount = rowCount * columnCount - getReservedKeyCount();
    return (softKeyDefs.length + pageCount - 1) / pageCount;
  }

  @Override
  public int estimateSoftKeyConsumedInPage(SoftKeyDef[] softKeyDefs, int start) {
    if (softKeyDefs == null || start < 0 || start >= softKeyDefs.length) {
      throw new IllegalArgumentException();
    }

    int pageCount = rowCount * columnCount - getReservedKeyCount();
    // The last page takes only what is left: 20 defs from start 15 at 15 per page gives 5.
    return start + pageCount >= softKeyDefs.length ? softKeyDefs.length-start : pageCount;
  }

  /**
   * Assigns each SoftKeyDef to a SoftKeyView (in order). Views that have an id are
   * reserved and don't get assigned a SoftKeyDef.
   */
  @Override
  public int setSoftKeyDefs(SoftKeyDef[] softKeyDefs, int start) {
    if (softKeyDefs == null) {
      return 0;
    }

    int index = start;
    // Children with an id are skipped without using up a def. Once the defs run out the remaining
    // children are left as they were, and the return value counts only the defs applied.
    for (int i = 0; i < getChildCount(); ++i) {
      if (index >= softKeyDefs.length) {
        return index - start;
      }

      SoftKeyView v = (SoftKeyView) getChildAt(i);
      if (v.getId() == -1) {
        v.applySoftKeyDef(softKeyDefs[index]);
        ++index;
      }
    }

    return index - start;
  }

  @Override
  public void setSoftKeyDefs(SoftKeyDef[] softKeyDefs) {
    setSoftKeyDefs(softKeyDefs, 0);
  }

  @Override
  public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
    // Works only after onFinishInflate has picked the reserved view and only for the id read from
    // softkeyview_id_value.
    if (idValue == keyId && specialSoftKeyView != null) {
      specialSoftKeyView.applySoftKeyDef(softKeyDef);
      return true;
    }

    return false;
  }

  @Override
  public void setPageCountCallback(Runnable callback) {
    // We always call the callback immediately.
    callback.run();
  }

  @Override
  public void setSoftKeyDefsCallback(Runnable callback) {
    // We always call the callback immediately.
    callback.run();
  }

  /**
   * Touches are handled by the children (the SoftKeyView's).
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves touches that miss every child unconsumed.
    return false;
  }
}
