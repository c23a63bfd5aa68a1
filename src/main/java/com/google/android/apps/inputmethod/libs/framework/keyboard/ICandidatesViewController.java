package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import java.util.List;

import unnamed.CandidateContainer;
import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;

/**
 * Controls a keyboard's candidate views. Each CandidateContainer's view is handed in on creation
 * and withdrawn on discard, so no reference should be kept after onKeyboardViewDiscarded.
 */
public abstract interface ICandidatesViewController
{
  public abstract void onKeyboardViewCreated(CandidateContainer paramCandidateContainer, View paramView);

  public abstract void onKeyboardViewDiscarded(CandidateContainer paramCandidateContainer);

  public abstract void appendTextCandidates(List paramList, CompletionCandidate paramCompletionCandidate, boolean paramBoolean);

  public abstract void textCandidatesUpdated(boolean paramBoolean);

  /**
   * Receives the same keyboard definition and key config that a keyboard's initialize takes.
   */
  public abstract void initialize(Context paramContext, KeyboardDef paramKeyboardDef, ImeKeyConfig paramImeKeyConfig);

  public abstract void setDelegate(ICandidatesViewController$Delegate paramDelegate);

  public abstract void onActivate();

  /**
   * Asked separately for each container.
   */
  public abstract boolean shouldShowKeyboardView(CandidateContainer paramCandidateContainer);

  public abstract void onDeactivate();

  public abstract boolean consumeEvent(KeyEventBuilder paramKeyEventBuilder);

  public abstract void onKeyboardStateChanged(long oldStates, long newStates);
}
