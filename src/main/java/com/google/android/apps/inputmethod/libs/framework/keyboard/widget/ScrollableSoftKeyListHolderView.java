package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

/**
 * A horizontally scrollable row of soft keys, one per soft key def. Key views are inflated from
 * the "softkeyview_layout" attribute (a plain SoftKeyView without it) and reused when the defs
 * change.
 */
public class ScrollableSoftKeyListHolderView extends HorizontalScrollView
    implements SoftKeyListHolder {
  private final LinearLayout keyRow;
  private final int layoutId;
  private final LayoutInflater inflater;
  private OnTouchListener onTouchListener;
  private OnClickListener onClickListener;

  public ScrollableSoftKeyListHolderView(Context context) {
    this(context, null);
  }

  public ScrollableSoftKeyListHolderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    layoutId = (attrs == null) ? 0 : attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
    inflater = LayoutInflater.from(context);
    keyRow = new LinearLayout(context);
    keyRow.setOrientation(LinearLayout.HORIZONTAL);
    addView(keyRow, new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Shows one key per def, from the start of the row; null or an empty array leaves the row empty.
   */
  @Override
  public void setSoftKeyDefs(SoftKeyDef[] softKeyDefs) {
    int count = (softKeyDefs == null) ? 0 : softKeyDefs.length;
    for (int i = keyRow.getChildCount() - 1; i >= count; i--) {
      keyRow.removeViewAt(i);
    }
    for (int i = 0; i < count; i++) {
      SoftKeyView keyView = (SoftKeyView) keyRow.getChildAt(i);
      if (keyView == null) {
        keyView = (layoutId != 0)
            ? (SoftKeyView) inflater.inflate(layoutId, keyRow, false)
            : new SoftKeyView(getContext());
        keyView.setOnTouchListener(onTouchListener);
        keyView.setOnClickListener(onClickListener);
        keyRow.addView(keyView);
      }
      keyView.applySoftKeyDef(softKeyDefs[i]);
    }
    scrollTo(0, 0);
  }

  /**
   * The row has no keys reserved for an id.
   */
  @Override
  public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
    return false;
  }

  @Override
  public void setSoftKeyViewOnTouchListener(OnTouchListener listener) {
    onTouchListener = listener;
    for (int i = 0; i < keyRow.getChildCount(); i++) {
      keyRow.getChildAt(i).setOnTouchListener(listener);
    }
  }

  @Override
  public void setSoftKeyViewOnClickListener(OnClickListener listener) {
    onClickListener = listener;
    for (int i = 0; i < keyRow.getChildCount(); i++) {
      keyRow.getChildAt(i).setOnClickListener(listener);
    }
  }
}
