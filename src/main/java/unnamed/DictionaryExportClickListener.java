/*
 * Handles the export button: takes the path typed into the export field, turns it into a file URI
 * and starts the user dictionary export with it.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import java.io.File;

final class DictionaryExportClickListener implements View.OnClickListener {
  private DictionaryShowListener showListener;

  DictionaryExportClickListener(DictionaryShowListener showListener) {
    this.showListener = showListener;
  }

  @Override
  public void onClick(View v) {
    String path = showListener.settings.exportPathInput.getText().toString();
    File exportFile = new File(path);
    Uri fileUri = Uri.fromFile(exportFile);
    // The export preference is disabled before the export starts. The dialog is dismissed here
    // because this listener replaces the button's default handler.
    showListener.settings.exportPreference.setEnabled(false);
    showListener.settings.importExportController.startUserDictionaryExport(fileUri);
    showListener.dialog.dismiss();
  }
}
