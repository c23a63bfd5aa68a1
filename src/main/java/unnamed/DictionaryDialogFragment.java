/*
 * Builds its dialog through the target fragment's settings, passing the int "id" argument. The
 * target fragment must be an AbstractDictionarySettingsFragment, and the arguments must be set
 * before the dialog is created.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettingsFragment;

public final class DictionaryDialogFragment extends DialogFragment {
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AbstractDictionarySettingsFragment parent =
        (AbstractDictionarySettingsFragment) getTargetFragment();
    return parent.settings.createDialog(getArguments().getInt("id"));
  }
}
