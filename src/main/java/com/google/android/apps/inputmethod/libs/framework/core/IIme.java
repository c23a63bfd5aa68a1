package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import unnamed.CompletionCandidate;
import unnamed.ImeKeyConfig;
import unnamed.KeyEventBuilder;
import unnamed.KeyTarget;
import unnamed.KeyboardType;

/** Defines the interface for IME implementations. */
public interface IIme {
  /**
   * Initialize IME module.
   *
   * @param context the context where IME is running in.
   * @param keyConfig the configuration of hard keys used by IME.
   * @param imeDelegate the interface for delegate IME to perform some actions.
   */
  void initialize(Context context, ImeKeyConfig keyConfig, IImeDelegate imeDelegate);

  /**
   * Called when the IME is going to show on editor object represented by {@code editorInfo}.
   */
  void onActivate(EditorInfo editorInfo);

  /** Called when the IME is going to hide. */
  void onDeactivate();

  /** Called when the IME needs to close and release resources. */
  void close();

  /** Handle event to commit {@code textCandidate}. */
  void selectTextCandidate(CompletionCandidate textCandidate, boolean possiblySuggested);

  /** Handle event to select the reading text {@code candidate}. */
  void selectReadingTextCandidate(CompletionCandidate candidate, boolean possiblySuggested);

  /** Handle event to delete {@code candidate}. */
  void deleteCandidate(CompletionCandidate candidate);

  /** Request for the IME to provide text candidates for {@code keyboardMode}. */
  void requestCandidates(int keyboardMode);

  /** Handle a hard key event interpreted by KeyEventInterpreter. */
  boolean handle(KeyEventBuilder event);

  /**
   * Reports back editor completion information as the completion suggestions come in.
   */
  void onDisplayCompletions(CompletionInfo[] completions);

  /** Reports state changes in the current selection or composing span. */
  void onSelectionChanged(
      KeyTarget base, int selStart, int selEnd, int candidatesStart);

  /** Notifies that active keyboard is changed to {@code keyboardType}. */
  void onKeyboardActivated(KeyboardType keyboardType, boolean withAnimation);

  /** Notifies that states of current keyboard have changed from {@code from} to {@code to}. */
  void onKeyboardStateChanged(long fromStates, long toStates);

  /**
   * Checks whether auto-capitalization is supported in the current context and options settings.
   *
   * @return {@code true} if auto-capitalization is effective otherwise {@code false}.
   */
  boolean isAutoCapitalSupported();

  /**
   * Notifies the IME when the cursor's capitalization mode changes.
   *
   * @param cursorCapsMode the new capitalization mode of the cursor.
   */
  void onCursorCapsModeChanged(int cursorCapsMode);

  /** Aborts the current composing. */
  void abortComposing();

  /** Finishes composing the text. */
  void finishComposing();

  /** Blocks the current thread until all threads drain their queues. */
  void waitForIdleSync();
}
