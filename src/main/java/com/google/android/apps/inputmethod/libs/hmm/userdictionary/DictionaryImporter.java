/*
 * Final import stage: inserts or updates each entry in one user dictionary through its accessor,
 * and returns the accessor's result as the accept flag.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import unnamed.ErrorMessages;

public class DictionaryImporter implements DictionaryFormat$DictionaryEntrySink {

  private final DictionaryAccessor mAccessor;

  public DictionaryImporter(DictionaryAccessor accessor) {
    mAccessor = accessor;
  }

  @Override
  public boolean write(Entry entry)
      throws DictionaryImportExportException {
    // The check runs before each write, so once the dictionary holds 500000 entries even an update
    // of an existing entry is refused.
    if (mAccessor.getDictionarySize() >= 500000) {
      // Throwing aborts the import.
      throw new DictionaryImportExportException(ErrorMessages.DICTIONARY_FULL);
    }

    return mAccessor.insertOrUpdate(entry);
  }
}
