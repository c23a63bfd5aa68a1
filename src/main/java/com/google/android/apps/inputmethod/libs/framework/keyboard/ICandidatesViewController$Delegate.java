/*
 * Callbacks a candidates view controller uses to ask its keyboard for candidates, report candidate
 * selections and soft key events, show a container's view, and read or change the keyboard's state
 * bits.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import unnamed.CandidateContainer;
import unnamed.CompletionCandidate;
import unnamed.KeyEventBuilder;

public  interface ICandidatesViewController$Delegate
{
  public abstract void requestCandidates(int count);

  public abstract void selectTextCandidate(CompletionCandidate candidate, boolean viaSelectionKey);

  public abstract void handleSoftKeyEvent(KeyEventBuilder event);

  public abstract long getStates();

  public abstract void changeState(long stateName, boolean enabled);

  public abstract void maybeShowKeyboardView(CandidateContainer container);
}
