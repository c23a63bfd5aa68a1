/*
 * Field numbers of the key variants; TYPE_SYNC_KEY registers only UserDictionaryKey (1).
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ISyncKey {
  static final int CustomPhraseKey = 2;
  static final int LanguageModelKey = 4;
  static final int SettingKey = 3;
  static final int UserDictionaryKey = 1;
}
