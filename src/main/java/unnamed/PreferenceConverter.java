/*
 * Replaces each CheckBoxPreference in a preference group, including nested groups, with a
 * SwitchPreference of the matching kind, carrying over the checkbox's visible and stored state.
 * All children are first copied out and the group emptied, then re-added in their old sequence,
 * with checkboxes swapped for new switches and other preferences added back unchanged. Subgroups
 * are converted after they are added back, so the walk is depth-first.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;

import com.google.android.apps.inputmethod.libs.framework.preference.widget.AutoSyncedCheckBoxPreference;
import com.google.android.apps.inputmethod.libs.framework.preference.widget.AutoSyncedSwitchPreference;
import com.google.android.apps.inputmethod.libs.framework.preference.widget.CheckBoxPreferenceWithConfirmDialog;
import com.google.android.apps.inputmethod.libs.framework.preference.widget.CheckBoxPreferenceWithContentDescription;
import com.google.android.apps.inputmethod.libs.framework.preference.widget.SwitchPreferenceWithConfirmDialog;
import com.google.android.apps.inputmethod.libs.framework.preference.widget.SwitchPreferenceWithContentDescription;

import java.util.ArrayList;

public final class PreferenceConverter
{
  public static void convertCheckBoxesToSwitches(PreferenceGroup group)
  {
    // Children are snapshotted before removeAll, since the group's indexes no longer reach them
    // once it is emptied.
    ArrayList children = new ArrayList();
    int childCount = group.getPreferenceCount();
    for (int i = 0; i < childCount; i++)
      children.add(group.getPreference(i));
    group.removeAll();
    for (int k = 0; k < childCount; k++)
    {
      Preference preference = (Preference)children.get(k);
      if ((preference instanceof CheckBoxPreference))
      {
        CheckBoxPreference checkBox = (CheckBoxPreference)preference;
        SwitchPreference switchPreference;
        // The first matching checkbox subtype decides the switch type and which extra fields
        // (dialog title and message, or content description) are carried over; anything else
        // becomes a plain SwitchPreference.
        if ((checkBox instanceof CheckBoxPreferenceWithConfirmDialog))
        {
          SwitchPreferenceWithConfirmDialog confirmSwitch = new SwitchPreferenceWithConfirmDialog(checkBox.getContext());
          confirmSwitch.setDialogTitle(((CheckBoxPreferenceWithConfirmDialog)checkBox).getDialogTitle());
          confirmSwitch.setDialogMessage(((CheckBoxPreferenceWithConfirmDialog)checkBox).getDialogMessage());
          switchPreference = confirmSwitch;
        }
        else if ((checkBox instanceof CheckBoxPreferenceWithContentDescription))
        {
          SwitchPreferenceWithContentDescription descriptionSwitch = new SwitchPreferenceWithContentDescription(checkBox.getContext());
          descriptionSwitch.setContentDescription(((CheckBoxPreferenceWithContentDescription)checkBox).getContentDescription());
          switchPreference = descriptionSwitch;
        }
        else if ((checkBox instanceof AutoSyncedCheckBoxPreference))
        {
          switchPreference = new AutoSyncedSwitchPreference(checkBox.getContext());
        }
        else
        {
          switchPreference = new SwitchPreference(checkBox.getContext());
        }
        switchPreference.setTitle(checkBox.getTitle());
        switchPreference.setKey(checkBox.getKey());
        // Copying the order keeps the checkbox's sort position for the new switch.
        switchPreference.setOrder(checkBox.getOrder());
        switchPreference.setPersistent(checkBox.isPersistent());
        switchPreference.setEnabled(checkBox.isEnabled());
        switchPreference.setChecked(checkBox.isChecked());
        switchPreference.setSummary(checkBox.getSummary());
        switchPreference.setSummaryOn(checkBox.getSummaryOn());
        switchPreference.setSummaryOff(checkBox.getSummaryOff());
        // Empty on and off texts leave the switch widget without labels.
        switchPreference.setSwitchTextOn("");
        switchPreference.setSwitchTextOff("");
        group.addPreference(switchPreference);
        // The dependency can only be set once the preference is attached to the group.
        switchPreference.setDependency(checkBox.getDependency());
      }
      else
      {
        group.addPreference(preference);
        // Recursion runs on the subgroup once it is back in its parent, so nested checkboxes are
        // replaced in place.
        if ((preference instanceof PreferenceGroup))
          convertCheckBoxesToSwitches((PreferenceGroup)preference);
      }
    }
  }
}
