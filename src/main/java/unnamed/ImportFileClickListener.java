/*
 * Opens a system picker for a plain-text file, using request code 2 so the result can be matched
 * when it returns.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ImportFileClickListener implements View.OnClickListener {
  private ImportDialogShowListener owner;

  ImportFileClickListener(ImportDialogShowListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_GET_CONTENT);
      intent.setType("text/plain");
      owner.settings.activityOrFragment.startActivityForResultWrapper(intent, 2);
    } catch (ActivityNotFoundException e) {
      Toast toast = Toast.makeText(owner.settings.context,
          owner.settings.context.getString(StringIds.noFilePickerMessage),
          Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }
}
