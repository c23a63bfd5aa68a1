package com.google.android.apps.inputmethod.libs.framework.preference;

/**
 * Receives the progress of the imports and exports an {@link IDictionaryImportExportController}
 * runs.
 */
public interface IDictionaryImportExportControllerDelegate {
  /**
   * @param operation 1 for an import, 2 for an export
   * @param state 1 when the operation starts, 2 when it ends
   * @param success whether the operation that ended succeeded
   * @param statusMessageId string resource of the status to show, or 0 to keep the shown one
   * @param args the format arguments of that string
   */
  void onDictionaryImportExportStatusUpdate(
      int operation, int state, boolean success, int statusMessageId, Object... args);
}
