package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SoftKeyViewsPage that uses the SoftKeyView's declared in its layout xml. SoftKeyView's
 * without an id take the SoftKeyDefs in order; those with an id take only the SoftKeyDef
 * for that id.
 *
 * Example view definition:
 *   <LinearSoftKeyViewsPage>
 *     <LinearLayout>
 *       <SoftKeyView id="@+id/pos1" ... />
 *     </LinearLayout>
 *     <SoftKeyView id="@+id/pos2" ... />
 *   </LinearSoftKeyViewsPage>
 */
public class LinearSoftKeyViewsPage extends LinearLayout implements SoftKeyViewsPage {
  /** All direct or indirect non-id'd SoftKeyView descendants */
  private List<SoftKeyView> keyViews = new ArrayList<>();
  /** All direct or indirect id'd SoftKeyView descendants */
  private SparseArray keyViewsById = new SparseArray();

  public LinearSoftKeyViewsPage(Context context) {
    super(context);
  }

  public LinearSoftKeyViewsPage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setSoftKeyViewOnTouchListener(OnTouchListener listener) {
    for (SoftKeyView softKeyView : keyViews) {
      softKeyView.setOnTouchListener(listener);
    }
    for (int i = 0; i < keyViewsById.size(); ++i) {
      ((SoftKeyView) keyViewsById.valueAt(i)).setOnTouchListener(listener);
    }
  }

  @Override
  public void setSoftKeyViewOnClickListener(OnClickListener listener) {
    for (SoftKeyView softKeyView : keyViews) {
      softKeyView.setOnClickListener(listener);
    }
    for (int i = 0; i < keyViewsById.size(); ++i) {
      ((SoftKeyView) keyViewsById.valueAt(i)).setOnClickListener(listener);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Key views are collected once after inflation, and views added later are not tracked.
    collectSoftKeyViews(this);
  }

  /**
   * Finds all direct or indirect SoftKeyView descendants.
   */
  private void collectSoftKeyViews(ViewGroup parent) {
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      View child = parent.getChildAt(i);
      if (child instanceof SoftKeyView) {
        // An id of -1 means the view has no id. Views with an id never receive the sequential
        // defs.
        if (child.getId() == -1) {
          keyViews.add((SoftKeyView) child);
        } else {
          // A second view with the same id replaces the first in the map, so only the later one
          // gets listeners and defs.
          keyViewsById.put(child.getId(), (SoftKeyView) child);
        }
      } else if (child instanceof ViewGroup) {
        // Search recursively for any further SoftKeyViews.
        collectSoftKeyViews((ViewGroup) child);
      }
    }
  }

  @Override
  public int setSoftKeyDefs(SoftKeyDef[] defs, int start) {
    int index = start;
    for (SoftKeyView v : keyViews) {
      if (index < defs.length) {
        // Views past the end of the defs are cleared with null, and the return value counts only
        // the defs actually applied.
        v.applySoftKeyDef(defs[index++]);
      } else {
        // Initialize an empty key.
        v.applySoftKeyDef(null);
      }
    }
    return index - start;
  }

  @Override
  public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
    SoftKeyView v = (SoftKeyView) keyViewsById.get(keyId);
    // When given a key id, set only the SoftKeyDef that has that id.
    if (v != null) {
      v.applySoftKeyDef(softKeyDef);
      return true;
    }
    return false;
  }

  @Override
  public int estimatePageCount(SoftKeyDef[] softKeyDefs) {
    if (keyViews.isEmpty()) {
      // Only id'd views: the single page holds every key.
      return 1;
    }
    // Ceiling division: 10 defs over 4 views gives 3 pages.
    return (softKeyDefs.length + keyViews.size() - 1) / keyViews.size();
  }

  @Override
  public int getMaxItemCountPerPage() {
    return keyViews.size();
  }

  @Override
  public int estimateSoftKeyConsumedInPage(SoftKeyDef[] softKeyDefs, int start) {
    if (softKeyDefs == null || start < 0 || start >= softKeyDefs.length) {
      throw new IllegalArgumentException();
    }
    int pageCount = keyViews.size();
    return start + pageCount >= softKeyDefs.length ? softKeyDefs.length - start : pageCount;
  }

  @Override
  public void setPageCountCallback(Runnable callback) {
    callback.run();
  }

  @Override
  public void setSoftKeyDefsCallback(Runnable callback) {
    callback.run();
  }
}
