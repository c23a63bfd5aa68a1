/*
 * Takes one dictionary entry per write call; callers count an entry only when write returns true.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

public interface DictionaryFormat$DictionaryEntrySink {

  public boolean write(Entry entry)
      throws DictionaryImportExportException;
}
