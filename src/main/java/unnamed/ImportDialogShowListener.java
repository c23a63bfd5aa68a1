/*
 * Prepares the import dialog when it is shown. It fills the path field with user-dictionary.txt
 * inside the settings' dictionary directory and selects just the file name, so that typing
 * replaces it. It then wires the positive button and the select-file button to listeners that read
 * back this listener's settings and dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;

import java.io.File;

public final class ImportDialogShowListener implements DialogInterface.OnShowListener {
  final AbstractDictionarySettings settings;
  final AlertDialog dialog;

  public ImportDialogShowListener(AbstractDictionarySettings dictionarySettings, AlertDialog dialogObject) {
    settings = dictionarySettings;
    dialog = dialogObject;
  }

  @Override  
  public void onShow(DialogInterface dialogInterface) { 
    File dictFile = new File(settings.getDictionaryFile(), "user-dictionary.txt");
    String dictPath = dictFile.getPath();
    // With a null dictionary directory, the path is just user-dictionary.txt, and the selection
    // below covers all 19 characters, from 0 to 19.
    settings.importPathInput.setText(dictPath);
    // Select the file name part ("user-dictionary.txt" is 19 characters long).
    settings.importPathInput.setSelection(dictPath.length() - 19, dictPath.length());
    
    View.OnClickListener clickListener = new ImportDictClickListener(this);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(clickListener);
    
    View.OnClickListener selectClickListener = new ImportFileClickListener(this);
    ((Button) settings.importView.findViewById(ViewIds.selectFileButton)).setOnClickListener(selectClickListener);
  }
}
