/*
 * Paging moves down or up, and first and last page queries.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

public interface Pageable {
  boolean pageDown();
  boolean pageUp();
  boolean isFirstPage();
  boolean isLastPage();
}
