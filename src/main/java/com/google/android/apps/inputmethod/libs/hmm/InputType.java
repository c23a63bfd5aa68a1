package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Kinds of input on the HMM engine lattice: typed input units (letters or key groups), source
 * tokens given in bulk (gesture or handwriting results), and target tokens (text that is already
 * final, such as the text before the cursor).
 */
public enum InputType {
  SOURCE_INPUT_UNIT,
  SOURCE_TOKEN,
  TARGET_TOKEN,
}
