package com.google.android.apps.inputmethod.libs.framework.keyboard;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

/**
 * An interface definition for a callback to be invoked when the asynchronous
 * request to get a KeyData array has completed.
 */
public interface RecentKeyDataManager$RequestKeyDataCallback {

  /**
   * Called when a requestKeyData(...) call is finished.
   * @param keyData An array of {@link KeyData} instances.
   */
  void onKeyDataReady(KeyData[] keyData);
}
