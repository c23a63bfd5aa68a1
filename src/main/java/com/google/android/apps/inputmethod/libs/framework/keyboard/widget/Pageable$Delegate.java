/*
 * Callback receiving the pageable and its new current page index.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

public interface Pageable$Delegate {
  void onCurrentPageChanged(Pageable pageable, int newPageIndex);
}
