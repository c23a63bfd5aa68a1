package com.google.android.apps.inputmethod.libs.framework.core;

import java.util.List;

import unnamed.CompletionCandidate;

/**
 * The interface for delegate component to perform actions for IME.
 */
public interface IImeActionDelegate {
  /** Starts a batch edit for updating candidates/composing text. */
  void beginBatchEdit();

  /** Ends a batch edit for updating candidates/composing text. */
  void endBatchEdit();

  /** Tells delegate to commit the entire composing text as regular text. */
  void finishComposingText();

  /** Commits {@code text} and set the cursor's new location to {@code newCursorPosition}. */
  void commitText(CharSequence text, boolean userInput, int newCursorPosition);

  /** Sends a key event wrapped in {@code keyData} to the delegate's target. */
  void sendKeyData(KeyData keyData);

  /**
   * Changes the state of the keyboard specified by {@code stateMask} to enabled/disabled depending
   * on {@code enabled}.
   */
  void changeKeyboardState(long stateMask, boolean enabled);

  /** Moves the start and end cursor position of the current selection by an end-point-specific offset. */
  void offsetSelection(int start, int end);

  /**
   * Updates (and replaces) text between the {@code start}/{@code end} offsets from the current
   * cursor region.
   */
  void replaceText(int start, int end, CharSequence text, boolean notifyCaller);

  /**
   * Updates the replaceable text inside the code edit window upon composing state changes.
   */
  void updateText(int selStart, int selEnd, CharSequence beforeCursor,
      boolean isBatchEdit, CharSequence beforeSelection, boolean hasComposingSpans,
      CharSequence afterSelection);

  /** Sets composing region in the text box. The region is based on the cursor location. **/
  void setComposingRegion(int start, int end);

  /**
   * Updates the text in composing. If {@code newCursorPosition} > 0, l = the new composing text's
   * length, the resulting cursor's position is {@code newCursorPosition} + l (cursor moves forward).
   * If {@code newCursorPosition} < 0, the resulting cursor's position is {@code newCursorPosition}
   * + the position of the beginning of the new composing text (cursor moves backward).
   */
  void setComposingText(CharSequence text, int newCursorPosition);

  /**
   * Appends {@code candidates} to the existing list of text candidates iff {@code keepCurrent} is
   * {@code true}; otherwise, {@code candidates} replaces the existing candidates.
   */
  void appendTextCandidates(List<CompletionCandidate> candidates,
                            CompletionCandidate highlightedCandidate, boolean keepCurrent);

  /** Sets reading candidates */
  void setReadingTextCandidates(List<CompletionCandidate> candidates);

  /**
   * Notifies the delegate that the text candidates have been updated.
   */
  void textCandidatesUpdated(boolean isEmpty);
}
