/*
 * Pushes arrays of text fields into the text sink given to connect.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

public interface DictionaryFormat$TextEntrySource {

  public void connect(DictionaryFormat$TextEntrySink entrySink);
}
