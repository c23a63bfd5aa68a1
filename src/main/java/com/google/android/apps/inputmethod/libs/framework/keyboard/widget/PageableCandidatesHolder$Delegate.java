/*
 * Pageable delegate that is also asked for more candidates, by count.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

public interface PageableCandidatesHolder$Delegate extends Pageable$Delegate {
  void requestMoreCandidates(int candidateCount);
}
