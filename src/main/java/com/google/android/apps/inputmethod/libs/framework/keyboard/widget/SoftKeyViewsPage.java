package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.ISoftKeyViewsHolder;

/**
 * One page of soft key views in a pageable holder. A page tells how many pages a list of soft key
 * defs takes and how many of them fit on it from a start index, and fills itself from a start
 * index. A page that must be laid out before it can count or fill runs the callbacks once it can.
 */
public interface SoftKeyViewsPage extends ISoftKeyViewsHolder {

  /**
   * The most soft keys one page can show.
   */
  int getMaxItemCountPerPage();

  /**
   * The number of pages the given defs take; 0 for null or none.
   */
  int estimatePageCount(SoftKeyDef[] softKeyDefs);

  /**
   * The number of defs, from start on, that one page takes.
   */
  int estimateSoftKeyConsumedInPage(SoftKeyDef[] softKeyDefs, int start);

  /**
   * Fills the page with the defs from start on; returns how many it took.
   */
  int setSoftKeyDefs(SoftKeyDef[] softKeyDefs, int start);

  /**
   * Sets the def of the key with the given id; returns false when the page has no such key.
   */
  boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef);

  /**
   * Runs the callback once the page can count pages (at once, if it can now).
   */
  void setPageCountCallback(Runnable callback);

  /**
   * Runs the callback once the page can be filled (at once, if it can now).
   */
  void setSoftKeyDefsCallback(Runnable callback);
}
