/*
 * IOException that carries a message id; the import task stores it and reports that id when it
 * finishes.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import java.io.IOException;

public class DictionaryImportExportException extends IOException {

  private final int mErrorMessageId;

  public DictionaryImportExportException(int busyMessageId) {
    mErrorMessageId = busyMessageId;
  }

  public int getErrorMessageId() {
    return mErrorMessageId;
  }
}
