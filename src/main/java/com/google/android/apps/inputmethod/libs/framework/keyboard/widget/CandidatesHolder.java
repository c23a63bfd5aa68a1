package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.CompletionCandidate;

/**
 * Basic interface implemented by a candidate holder. A candidate holder takes results and
 * formats them into a set of keys. The user can then trigger candidate commit events by pressing an
 * appropriate key on UI event.
 */
public interface CandidatesHolder {
  /**
   * Clear existing candidates.
   */
  void clearCandidates();

  /**
   * @param enabled whether the holder should show selection keys. The actual visibility state
   *        should also be controlled by the selection mode.
   */
  void enableCandidateSelectionKeys(boolean enabled);

  /**
   * @param keys a list of key codes to use in selection mode.
   */
  void setCandidateSelectionKeys(int[] keys);

  /**
   * Selects a candidate.
   *
   * @param candidate a candidate to select.
   */
  boolean selectCandidate(CompletionCandidate candidate);

  /**
   * Selects the first visible candidate.
   *
   * Return null if no candidates can be selected. In this case, highlight state won't be changed.
   *
   * @return the selected candidate.
   */
  CompletionCandidate selectFirstVisibleCandidate();

  /**
   * Selects the last visible candidate.
   *
   * @return the selected candidate.
   */
  CompletionCandidate selectLastVisibleCandidate();

  /**
   * Selects a candidate associated with a key data.
   *
   * @param data of the key associated with a candidate.
   * @return the selected candidate.
   */
  public CompletionCandidate selectCandidateByKey(KeyData data);

  /**
   * Turns candidate interaction on or off for the holder as a whole, independent of which
   * candidates are shown.
   */
  public void setCandidatesEnabled(boolean enable);

  /**
   * Allows user to set ratio to candidate font size on candidate view.
   *
   * @param ratio Font ratio to be used.
   */
  void setCandidateTextSizeRatio(float ratio);
}
