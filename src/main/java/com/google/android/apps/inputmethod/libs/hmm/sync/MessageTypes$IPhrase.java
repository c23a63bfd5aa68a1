/*
 * Field numbers of TYPE_PHRASE, in order PINYIN, PHRASE, TIMESTAMP, FREQUENCY.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IPhrase {
  static final int FREQUENCY = 4;
  static final int PHRASE = 2;
  static final int PINYIN = 1;
  static final int TIMESTAMP = 3;
}
