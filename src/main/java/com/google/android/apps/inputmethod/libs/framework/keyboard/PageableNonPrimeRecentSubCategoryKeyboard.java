/*
 * Adds a sub category filled from the shared recent-key store to the sub-category keyboard. On
 * activation with an enabled definition it fetches the manager for this keyboard type, listens for
 * changes and asks for the current keys. The answer arrives in onKeyDataReady, which turns at most
 * one page of keys into soft key defs for the holder. Change notifications only set a flag, and
 * the keys are fetched again the next time the first sub category is selected, so a refresh
 * happens at that switch rather than on every added key.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableRecentSubCategorySoftKeyListHolderView;

import unnamed.KeyboardStates;
import unnamed.SoftKeyDefFactory;

/**
 * A pageable non-prime sub category keyboard which also shows recently used key data.
 */
public class PageableNonPrimeRecentSubCategoryKeyboard extends PageableNonPrimeSubCategoryKeyboard
    implements RecentKeyDataManager$OnRecentKeyDataChangedListener,
        RecentKeyDataManager$RequestKeyDataCallback {

  /** The flag which indicates recent data in the cache is changed. */
  private volatile boolean keyDataChanged = false;

  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);
    // For a disabled definition no listener is registered and no keys are requested.
    if (keyboardDef.enabled) {
      recentKeyDataManager = RecentKeyDataManager.getInstance(context, keyboardDef.keyboardType, 0);
      recentKeyDataManager.addListener(this);
      // The callback runs at once if the manager has finished loading, otherwise once loading
      // completes.
      recentKeyDataManager.requestKeyData(this);
    }
  }

  @Override
  public void onDeactivate() {
    super.onDeactivate();
    if (recentKeyDataManager != null) {
      // Removing the listener stops change flags from being set while this keyboard is inactive.
      recentKeyDataManager.removeListener(this);
    }
  }

  @Override
  public void onKeyDataReady(KeyData[] keyData) {
    final int max = subCategoryHolder.getMaxItemCountPerPage();
    // Keys are capped at one page: with 30 recent keys and 24 slots per page only the first 24
    // become soft keys.
    final int length = keyData.length <= max ? keyData.length : max;
    SoftKeyDef[] softKeyDefs = new SoftKeyDef[length];
    for (int i = 0; i < length; i++) {
      softKeyDefs[i] = SoftKeyDefFactory.create(keyData[i], keyboardDef.revision);
    }
    ((PageableRecentSubCategorySoftKeyListHolderView) subCategoryHolder).
        setMutableSoftKeyDefs(softKeyDefs);
  }

  @Override
  public void onKeyDataChanged() {
    // The field is volatile, so a write from another thread is visible to the next read in
    // subCategoryChanged.
    keyDataChanged = true;
  }

  @Override
  public void subCategoryChanged(long subCategoryState) {
    // Only a switch to the first sub category refreshes, and only after a change; the flag is
    // cleared before the request, so a change reported during the request sets it again.
    if (keyDataChanged && subCategoryState == KeyboardStates.STATE_SUB_CATEGORY_1) {
      keyDataChanged = false;
      recentKeyDataManager.requestKeyData(this);
    }
    // The superclass still updates the keyboard state after any refresh.
    super.subCategoryChanged(subCategoryState);
  }
}
