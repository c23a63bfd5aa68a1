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
  /**
   * Replaces each CheckBoxPreference in the group and nested groups with a matching
   * SwitchPreference kind, keeping sequence. Other preferences are re-added unchanged.
   */
  public static void convertCheckBoxesToSwitches(PreferenceGroup paramPreferenceGroup)
  {
    // Children are copied out first because removeAll empties the group; the count is taken before
    // removal.
    ArrayList localArrayList = new ArrayList();
    int j = paramPreferenceGroup.getPreferenceCount();
    for (int i = 0; i < j; i++)
      localArrayList.add(paramPreferenceGroup.getPreference(i));
    paramPreferenceGroup.removeAll();
    for (int k = 0; k < j; k++)
    {
      Preference localPreference = (Preference)localArrayList.get(k);
      if ((localPreference instanceof CheckBoxPreference))
      {
        CheckBoxPreference localCheckBoxPreference = (CheckBoxPreference)localPreference;
        SwitchPreference localSwitchPreference;
        // The first matching subclass wins, so the confirm-dialog check must stay ahead of the
        // others.
        if ((localCheckBoxPreference instanceof CheckBoxPreferenceWithConfirmDialog))
        {
          SwitchPreferenceWithConfirmDialog localConfirmPreference = new SwitchPreferenceWithConfirmDialog(localCheckBoxPreference.getContext());
          localConfirmPreference.setDialogTitle(((CheckBoxPreferenceWithConfirmDialog)localCheckBoxPreference).getDialogTitle());
          localConfirmPreference.setDialogMessage(((CheckBoxPreferenceWithConfirmDialog)localCheckBoxPreference).getDialogMessage());
          localSwitchPreference = localConfirmPreference;
        }
        else if ((localCheckBoxPreference instanceof CheckBoxPreferenceWithContentDescription))
        {
          SwitchPreferenceWithContentDescription localDescriptionPreference = new SwitchPreferenceWithContentDescription(localCheckBoxPreference.getContext());
          localDescriptionPreference.setContentDescription(((CheckBoxPreferenceWithContentDescription)localCheckBoxPreference).getContentDescription());
          localSwitchPreference = localDescriptionPreference;
        }
        else if ((localCheckBoxPreference instanceof AutoSyncedCheckBoxPreference))
        {
          localSwitchPreference = new AutoSyncedSwitchPreference(localCheckBoxPreference.getContext());
        }
        else
        {
          localSwitchPreference = new SwitchPreference(localCheckBoxPreference.getContext());
        }
        // Only the properties copied below carry over; anything else set on the checkbox is lost.
        localSwitchPreference.setTitle(localCheckBoxPreference.getTitle());
        localSwitchPreference.setKey(localCheckBoxPreference.getKey());
        localSwitchPreference.setOrder(localCheckBoxPreference.getOrder());
        localSwitchPreference.setPersistent(localCheckBoxPreference.isPersistent());
        localSwitchPreference.setEnabled(localCheckBoxPreference.isEnabled());
        localSwitchPreference.setChecked(localCheckBoxPreference.isChecked());
        localSwitchPreference.setSummary(localCheckBoxPreference.getSummary());
        localSwitchPreference.setSummaryOn(localCheckBoxPreference.getSummaryOn());
        localSwitchPreference.setSummaryOff(localCheckBoxPreference.getSummaryOff());
        // Empty switch texts keep the switch from showing on/off labels.
        localSwitchPreference.setSwitchTextOn("");
        localSwitchPreference.setSwitchTextOff("");
        paramPreferenceGroup.addPreference(localSwitchPreference);
        // The dependency can only be set once the preference is attached to the group.
        localSwitchPreference.setDependency(localCheckBoxPreference.getDependency());
      }
      else
      {
        // A nested group is re-added before recursing, so its children are converted in place.
        paramPreferenceGroup.addPreference(localPreference);
        if ((localPreference instanceof PreferenceGroup))
          convertCheckBoxesToSwitches((PreferenceGroup)localPreference);
      }
    }
  }
}
