/*
 * Field numbers of TYPE_USER_DICTIONARY_KEY: PINYIN, then PHRASE.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IUserDictionaryKey {
  static final int PHRASE = 2;
  static final int PINYIN = 1;
}
