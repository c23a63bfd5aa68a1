package com.google.android.apps.inputmethod.libs.framework.keyboard;

/**
 * An interface definition for a callback to be invoked when the recent key data
 * has changed.
 */
public interface RecentKeyDataManager$OnRecentKeyDataChangedListener {

  /**
   * Called when the recent key data has changed.
   */
  void onKeyDataChanged();
}
