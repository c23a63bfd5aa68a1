/*
 * Component numbers naming the user dictionary, custom phrase, setting and language-model data.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IComponent {
  static final int CUSTOM_PHRASE = 1;
  static final int LANGUAGE_MODEL = 3;
  static final int SETTING = 2;
  static final int USER_DICTIONARY = 0;
}
