/*
 * Writes a check box's new state straight to preferences. Each toggle stores isChecked as a
 * boolean under the box's prefKey, in the PreferenceStore for the box's context.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.apps.inputmethod.libs.framework.core.PreferenceCheckBox;

public final class PreferenceCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    private PreferenceCheckBox checkBox;

    public PreferenceCheckBoxListener(PreferenceCheckBox preferenceCheckBox) {
        this.checkBox = preferenceCheckBox;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // putBoolean commits with apply(), which queues the disk write, so this callback does not
        // wait for the write to finish.
        PreferenceStore.getInstance(this.checkBox.getContext()).putBoolean(this.checkBox.prefKey, isChecked);
    }
}
