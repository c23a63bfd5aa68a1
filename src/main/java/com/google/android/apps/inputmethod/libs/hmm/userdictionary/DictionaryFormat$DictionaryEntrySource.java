/*
 * Pushes dictionary entries into the entry sink given to connect.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

public interface DictionaryFormat$DictionaryEntrySource {

  public void connect(DictionaryFormat$DictionaryEntrySink entrySink);
}
