/*
 * Export stage that takes dictionary entries and passes text fields on to mSink, the text sink
 * given to connect.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

public abstract class DictionaryFormat$Formatter implements DictionaryFormat$DictionaryEntrySink,
    DictionaryFormat$TextEntrySource {

  public DictionaryFormat$TextEntrySink mSink;

  @Override
  public void connect(DictionaryFormat$TextEntrySink sink) {
    mSink = sink;
  }
}
