/*
 * Field numbers of the value variants; TYPE_SYNC_VALUE registers only UserDictionaryValue (1).
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ISyncValue {
  static final int CustomPhraseValue = 2;
  static final int LanguageModelValue = 4;
  static final int SettingValue = 3;
  static final int UserDictionaryValue = 1;
}
