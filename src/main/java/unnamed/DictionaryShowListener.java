/*
 * Sets the settings' export field and gives the export button a DictionaryExportClickListener,
 * which reads this listener's settings and dialog fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;

import java.io.File;

/**
 * Prefills the export path and sets up the export button when the dictionary export dialog is
 * shown.
 */
public final class DictionaryShowListener implements DialogInterface.OnShowListener {
  final AbstractDictionarySettings settings;
  final AlertDialog dialog;

  public DictionaryShowListener(AbstractDictionarySettings settings, AlertDialog dialog) {
    this.settings = settings;
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    File rootDir = settings.getDictionaryFile();
    if (!rootDir.exists()) {
      rootDir.mkdirs();
    }
    File autocorrectExportFile = new File(rootDir, "user-dictionary.txt");
    String prefillPath = autocorrectExportFile.getPath();
    settings.exportPathInput.setText(prefillPath);
    // Selects only the last 19 characters, the length of "user-dictionary.txt", so typing replaces
    // the file name and keeps the directory.
    settings.exportPathInput.setSelection(prefillPath.length() - 19, prefillPath.length());
    View exportButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // Setting the listener on the positive button replaces the dialog's default handler, so the
    // dialog stays open until DictionaryExportClickListener dismisses it.
    exportButton.setOnClickListener(new DictionaryExportClickListener(this));
  }
}
