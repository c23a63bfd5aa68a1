/*
 * Import stage that takes text fields from TsvFileReader and passes dictionary entries on to
 * mSink, which connect sets.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

public abstract class DictionaryFormat$Parser implements DictionaryFormat$DictionaryEntrySource,
    DictionaryFormat$TextEntrySink {

  public DictionaryFormat$DictionaryEntrySink mSink;

  @Override
  public void connect(DictionaryFormat$DictionaryEntrySink sink) {
    mSink = sink;
  }
}
