/*
 * Prime keyboard that puts reading-text candidates into its candidates holder, clears the holder
 * for a null or empty list, and does nothing when there is no holder.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import java.util.List;

public class Hard12KeysKeyboard extends PrimeKeyboard
{
  @Override
  public void setReadingTextCandidates(List candidates)
  {
    if (candidatesHolder == null) {
      return;
    }

    if ((candidates == null) || (candidates.size() <= 0))
      candidatesHolder.clearCandidates();
    else
      candidatesHolder.putCandidates(candidates);
  }
}
