package com.google.android.apps.inputmethod.libs.framework.keyboard;

import java.util.List;

public class Hard12KeysKeyboard extends PrimeKeyboard
{
  @Override
  public void setReadingTextCandidates(List paramList)
  {
    // Nothing happens while no candidates holder is attached.
    if (candidatesHolder == null) {
      return;
    }

    // A null or empty list clears the shown candidates.
    if ((paramList == null) || (paramList.size() <= 0))
      candidatesHolder.clearCandidates();
    else
      candidatesHolder.putCandidates(paramList);
  }
}
