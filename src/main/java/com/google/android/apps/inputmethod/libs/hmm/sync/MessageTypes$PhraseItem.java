/*
 * Field numbers 1 to 5 of TYPE_PHRASE_ITEM, the entries of a sysdict delta package.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$PhraseItem {
  static final int COUNT = 4;
  static final int IS_GBK = 5;
  static final int PHRASE = 1;
  static final int PINYIN = 2;
  static final int UNIGRAM_INDEX = 3;
}
