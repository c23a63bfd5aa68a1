package com.google.android.apps.inputmethod.libs.framework.ime;

/**
 * A processor that decodes key input into composing text. The processor chain asks the decode
 * processors whether anything is being composed.
 */
public interface IImeDecodeProcessor {

  /**
   * Returns whether the processor holds composing text.
   */
  boolean isComposing();
}
