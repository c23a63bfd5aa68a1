/*
 * Field number of COUNT, the only field of TYPE_USER_DICTIONARY_VALUE.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IUserDictionaryValue {
  static final int COUNT = 1;
}
