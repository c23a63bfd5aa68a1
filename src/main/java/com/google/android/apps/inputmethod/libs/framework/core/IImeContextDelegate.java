package com.google.android.apps.inputmethod.libs.framework.core;

import unnamed.SurroundingText;

/**
 * The interface for delegate component to obtain editor related information from IME.
 */
public interface IImeContextDelegate {
  /**
   * Retrieve {@code beforeLength} characters from before the current cursor position and
   * {@code afterLength} characters from after the current cursor position into a
   * {@code SurroundingText} object.
   */
  SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags);

  /**
   * Retrieve {@code n} characters of text before the current cursor position.
   */
  CharSequence getTextBeforeCursor(int n, int flags);

  /**
   * Retrieve {@code n} characters of text after the current cursor position.
   */
  CharSequence getTextAfterCursor(int n, int flags);
}
