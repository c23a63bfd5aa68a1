/*
 * Keeps a fixed set of key defs, the inherited softKeyDefs, and a mutable set, and merges them
 * whenever either changes. The first fixed def comes first, then all mutable defs, then the
 * remaining fixed defs. getActiveSoftKeyDefs returns the merged array, and each setter calls
 * refresh afterwards. Index 0 is reported as always visible.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

public class PageableRecentSubCategorySoftKeyListHolderView
    extends PageableSubCategorySoftKeyListHolderView
    implements MutableSoftKeyListHolder {
  private SoftKeyDef[] mutableSoftKeyDefs;
  private SoftKeyDef[] combinedSoftKeyDefs;

  public PageableRecentSubCategorySoftKeyListHolderView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  @Override
  public void setSoftKeyDefs(final SoftKeyDef[] softKeyDefs) {
    if (this.softKeyDefs != softKeyDefs) {
      this.softKeyDefs = softKeyDefs;
    }
    this.combinedSoftKeyDefs = mergeSoftKeyDefs(this.softKeyDefs, mutableSoftKeyDefs);
    refresh();
  }

  @Override
  public void setMutableSoftKeyDefs(final SoftKeyDef[] mutableSoftKeyDefs) {
    if (this.mutableSoftKeyDefs != mutableSoftKeyDefs) {
      this.mutableSoftKeyDefs = mutableSoftKeyDefs;
    }
    this.combinedSoftKeyDefs = mergeSoftKeyDefs(this.softKeyDefs, this.mutableSoftKeyDefs);
    refresh();
  }

  @Override
  protected SoftKeyDef[] getActiveSoftKeyDefs() {
    return combinedSoftKeyDefs;
  }

  private static SoftKeyDef[] mergeSoftKeyDefs(SoftKeyDef[] softKeyDefs,
      SoftKeyDef[] mutableSoftKeyDefs) {
    // When one side is null or empty, the other array is returned itself, which may be null.
    // Otherwise fixed [A, B, C] and mutable [X, Y] give [A, X, Y, B, C].
    if (softKeyDefs == null || softKeyDefs.length == 0) {
      return mutableSoftKeyDefs;
    }

    if (mutableSoftKeyDefs == null || mutableSoftKeyDefs.length == 0) {
      return softKeyDefs;
    }

    SoftKeyDef[] result = new SoftKeyDef[softKeyDefs.length + mutableSoftKeyDefs.length];

    // Copy the first fixed key to result[0].
    System.arraycopy(softKeyDefs, 0, result, 0, 1);

    // Copy the mutable keys to result[1..mutableSoftKeyDefs.length]
    System.arraycopy(mutableSoftKeyDefs, 0, result, 1, mutableSoftKeyDefs.length);

    // Copy the rest of the fixed keys after the mutable ones.
    System.arraycopy(softKeyDefs, 1, result, mutableSoftKeyDefs.length + 1, softKeyDefs.length - 1);

    return result;
  }

  @Override
  public boolean isRecentIndexVisible(int index) {
    // Index 0 is always visible.
    return (index == 0) || super.isRecentIndexVisible(index);
  }
}
