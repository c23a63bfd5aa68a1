package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import java.util.List;

import unnamed.CandidateContainer;
import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyboardType;

/**
 * IKeyboard defines the interfaces to manage the keyboard implementations which consume events,
 * which maintain keyboard internal state, and which produce keyboard UI.
 */
public interface IKeyboard extends IEventConsumer {
  /**
   * Initialize the keyboard implementation with its definition {@code keyboardDef}, the key
   * configuration {@code keyConfig} and the {@code keyboardType}.
   */
  void initialize(Context context,
                  IKeyboardDelegate keyboardDelegate,
                  KeyboardDef keyboardDef,
                  ImeKeyConfig keyConfig,
                  KeyboardType keyboardType);

  /** Returns the keyboard to its prime state for {@code keyData}. */
  boolean returnToPrime(KeyData keyData);

  /** Close the keyboard implementation and release resource. */
  void close();

  /**
   * Notify the keyboard implementation that it has been activated (shown), with the current editor
   * information.
   */
  void onActivate(EditorInfo editorInfo);

  /** Notify the keyboard implementation that it has been deactivated (hidden). */
  void onDeactivate();

  /**
   * Returns the internal states of this keyboard.
   */
  long getStates();

  /** Returns whether the desired state is supported by this keyboard. */
  boolean isStateSupported(long state);

  /**
   * Returns an active keyboard view which is used as soft keyboard to take user's interaction by
   * touch.
   */
  View getActiveKeyboardView(CandidateContainer candidateContainer);

  /** Returns an default keyboard view for this keyboard. */
  View getDefaultKeyboardView(CandidateContainer candidateContainer);

  /** Discards the current active keyboard view. */
  void discardKeyboardView(CandidateContainer candidateContainer);

  /** Decides whether to always show keyboard view or not. */
  boolean shouldAlwaysShowKeyboardView(CandidateContainer candidateContainer);

  /** Notifies the view is shown. */
  void onKeyboardViewShown(View keyboardView);

  /** Appends {@link CompletionCandidate}s to the current candidates for this keyboard. */
  void appendTextCandidates(List<CompletionCandidate> candidates, CompletionCandidate ghostCand,
      boolean updateStates);

  /** Updates the reading text candidates for a reading query. */
  void setReadingTextCandidates(List<CompletionCandidate> candidates);

  /** Sets the composing text. */
  boolean setComposingText(CharSequence text);

  /** Notifies that the text candidates have been updated. */
  void textCandidatesUpdated(boolean enabled);

  /**
   * Sets up the keyboard's initial states from the IME.
   */
  void setImeSpecificInitialStates(long states);

  /** Lets batch method calls on this keyboard change some keyboard states. */
  void beginBatchChangeState();

  /** Lets this keyboard know the end of a batch method calls for state changes. */
  void endBatchChangeState();

  /**
   * Changes the keyboard states in {@code toStateMask}.
   */
  void changeState(long toStateMask, boolean isAnimated);

  /**
   * Add or remove event consumers from the current event flow.
   */
  void addEventConsumer(IEventConsumer consumer);
  /**
   * Counterpart of addEventConsumer: pass the same instance that was added so it leaves the
   * current event flow. IKeyboard itself extends IEventConsumer, so another keyboard can be added
   * and removed here like any other consumer. The interface does not say what happens to a
   * consumer that was never added or was added twice, so keep add and remove calls paired.
   */
  void removeEventConsumer(IEventConsumer consumer);
}
