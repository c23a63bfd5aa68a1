/*
 * Handles the import dialog's positive button by reading the typed path. If a file exists there,
 * it disables the import preference, starts the import through the settings' import/export
 * controller with a file URI and dismisses the dialog. If not, it shows a centered not-found toast
 * and keeps the dialog open so the path can be corrected.
 */
package unnamed;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;

import java.io.File;

/**
 * The click listener for the positive button, set in the onShow callback.
 */
final class ImportDictClickListener implements View.OnClickListener {
  private ImportDialogShowListener listener_;

  ImportDictClickListener(ImportDialogShowListener li) {
    listener_ = li;
  }


  @Override
  public void onClick(View view) {
    boolean success = false;
    String path = listener_.settings.importPathInput.getText().toString();
    AbstractDictionarySettings settings = listener_.settings;
    File file = new File(path);
    if (file.exists()) {
      settings.importPreference.setEnabled(false);
      settings.importExportController.startUserDictionaryImport(Uri.fromFile(file));
      success = true;
    } else {
      Toast toast = Toast.makeText(settings.context,
          settings.context.getString(StringIds.importFileNotFound),
          Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    if (success) {
      listener_.dialog.dismiss();
    }
  }
}
