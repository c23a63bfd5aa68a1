/*
 * Replaces the clear-dictionary dialog's positive button handler once the dialog is shown and its
 * buttons exist. The new ClearDictClickListener decides whether to dismiss, so a wrong
 * confirmation code does not close the dialog by default.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;

public final class ClearDictDialogShowListener implements DialogInterface.OnShowListener {
  final AbstractDictionarySettings settings;
  final AlertDialog dialog;

  public ClearDictDialogShowListener(AbstractDictionarySettings dictionarySettings, AlertDialog alertDialog) {
    settings = dictionarySettings;
    dialog = alertDialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) { 
    final View.OnClickListener clickListener = new ClearDictClickListener(this);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(clickListener);
  }
}
