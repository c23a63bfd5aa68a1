package com.google.android.apps.inputmethod.libs.framework.preference;

import android.net.Uri;

/**
 * Controls importing the user dictionary from, and exporting it to, external storage.
 */
public interface IDictionaryImportExportController {
  /**
   * Called when the enclosing settings are created; progress is reported to the delegate.
   */
  void onCreate(IDictionaryImportExportControllerDelegate delegate);

  /** Imports the entries of the dictionary file at the uri into the user dictionary. */
  void startUserDictionaryImport(Uri uri);

  /** Writes the user dictionary to the file at the uri. */
  void startUserDictionaryExport(Uri uri);

  /** Returns whether the user dictionary is full, so that nothing more can be imported. */
  boolean hasUserDictionaryReachedSizeLimit();
}
