/*
 * Dialog click handler that, for any button it is attached to, disables the sync preference and
 * asks the settings' sync controller to start a user dictionary sync.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;

public final class SyncDialogClickListener implements DialogInterface.OnClickListener {
  private AbstractDictionarySettings dictionarySettings_;
  
  public SyncDialogClickListener(AbstractDictionarySettings settings) {
    dictionarySettings_ = settings;
  }

  @Override
  public void onClick(DialogInterface dialog, int button) {
    dictionarySettings_.syncPreference.setEnabled(false);
    dictionarySettings_.syncController.startSyncUserDict();
  }
}
