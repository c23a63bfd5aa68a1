package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolder;

import unnamed.SoftKeyDefFactory;

/**
 * A pageable non-prime keyboard which display recently used key data.
 * 
 * <p>This keyboard gets recently used key data from {@link RecentKeyDataManager}.
 */
public class RecentKeyDataKeyboard extends PageableNonPrimeKeyboard
    implements RecentKeyDataManager$RequestKeyDataCallback {

  /**
   * {@inheritDoc}
   * 
   * <p>Whenever the keyboard is activated, this method will request an asynchronous update from
   * {@link RecentKeyDataManager}.  When that update is completed,
   * {@link #onKeyDataReady(KeyData[])} will be dispatched.
   */
  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);
    recentKeyDataManager =
        RecentKeyDataManager.getInstance(context, keyboardDef.keyboardType, 0);
    // Asks on every activation; when the data is already loaded, onKeyDataReady runs before this
    // method returns.
    recentKeyDataManager.requestKeyData(this);
  }

  @Override
  public void onKeyDataReady(KeyData[] keyData) {
    // Reads the field once so a release between the check and the use cannot null it; without a
    // holder the data is dropped.
    PageableSoftKeyListHolder holder = pageableHolder;
    if (holder != null) {
      final int length = keyData.length;
      SoftKeyDef[] softKeyDefs = new SoftKeyDef[length];
      // Unlike the sub-category keyboard, every entry is shown, with no per-page cap.
      for (int i = 0; i < length; i++) {
        softKeyDefs[i] = SoftKeyDefFactory.create(keyData[i], context);
      }
      holder.setSoftKeyDefs(softKeyDefs);
    }
  }
}
