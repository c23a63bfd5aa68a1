/*
 * Contract for a component that manages candidate views inside a keyboard. It is initialized with
 * the keyboard definition and key config, given a delegate for callbacks, told when each
 * container's view is created or discarded, and activated and deactivated. It receives appended
 * text candidates, key events it may consume and old and new state bits, and answers whether a
 * container's view should show.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import java.util.List;

import unnamed.CandidateContainer;
import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;

public abstract interface ICandidatesViewController
{
  public abstract void onKeyboardViewCreated(CandidateContainer container, View view);

  public abstract void onKeyboardViewDiscarded(CandidateContainer container);

  public abstract void appendTextCandidates(List candidates, CompletionCandidate selectedCandidate, boolean hasResults);

  public abstract void textCandidatesUpdated(boolean hasText);

  public abstract void initialize(Context context, KeyboardDef keyboardDef, ImeKeyConfig config);

  public abstract void setDelegate(ICandidatesViewController$Delegate delegate);

  public abstract void onActivate();

  public abstract boolean shouldShowKeyboardView(CandidateContainer container);

  public abstract void onDeactivate();

  public abstract boolean consumeEvent(KeyEventBuilder event);

  public abstract void onKeyboardStateChanged(long oldStates, long newStates);
}
