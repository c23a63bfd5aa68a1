package com.google.android.apps.inputmethod.libs.hmm;

/**
 * The separator the HMM engine keeps at a vertex of its lattice. A token separator ends a token
 * there; a segment separator also ends the segment.
 */
public enum SeparatorLevel {
  NO_SEPARATOR,
  TOKEN_SEPARATOR,
  SEGMENT_SEPARATOR,
}
