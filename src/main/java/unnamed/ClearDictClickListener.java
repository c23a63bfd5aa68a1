/*
 * Handles the positive button of the clear-dictionary dialog, using the settings and dialog held
 * by the show listener. If the typed confirmation text equals the shown code, it disables the
 * clear preference, starts clearing through the sync controller and dismisses the dialog.
 * Otherwise it empties the input, shows a centered mismatch toast and leaves the dialog open.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * The click listener for the positive button, set in the onShow callback.
 */
final class ClearDictClickListener implements View.OnClickListener {
  private ClearDictDialogShowListener listener_;

  ClearDictClickListener(ClearDictDialogShowListener li) {
    listener_ = li;
  }

  @Override
  public void onClick(View view) {
    String inputText = listener_.settings.confirmationInput.getText().toString();
    String confirmCode = listener_.settings.confirmationCode.getText().toString();
    if (inputText.compareTo(confirmCode) == 0) {
      listener_.settings.clearPreference.setEnabled(false);
      listener_.settings.syncController.startClearUserDict();
      listener_.dialog.dismiss();
    } else {
      // code not right
      listener_.settings.confirmationInput.setText("");
      Toast toast = Toast.makeText(listener_.settings.context,
          listener_.settings.context.getString(StringIds.clearCodeMismatch),
          Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }
}
