package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import java.util.List;

/**
 * Holder of candidates that are put as a whole instead of being appended.
 */
public interface NonAppendableCandidatesHolder extends CandidatesHolder {
  /** Puts the given candidates. */
  int putCandidates(List candidates);
}
