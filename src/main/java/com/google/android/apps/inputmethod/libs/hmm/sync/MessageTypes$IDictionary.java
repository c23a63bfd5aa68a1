/*
 * Field number of PHRASES, the repeated TYPE_PHRASE field of TYPE_DICTIONARY.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IDictionary {
  static final int PHRASES = 1;
}
