package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.view.View;

/**
 * A candidates holder that shows up to a fixed number of candidates at once, with an optional
 * key to show more.
 */
public interface FixedSizeCandidatesHolder extends AppendableCandidatesHolder {

  /**
   * The most candidates the holder shows.
   */
  int getMaxCandidatesCount();

  /**
   * Sets the key that shows the candidates that did not fit.
   */
  void setShowMoreKey(View showMoreKey);
}
