package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

/**
 * Interface that defines the functionality required by "holders" within the keyboard that
 * store and render pages of candidates.
 */
public interface PageableCandidatesHolder extends AppendableCandidatesHolder, Pageable {
  /**
   * Capacity of one page; the view computes it as rows times candidates per row.
   */
  int getMaxCandidatesPerPage();
  void setDelegate(PageableCandidatesHolder$Delegate delegate);
}
