/*
 * Helpers for preference screens: removing a preference from a group by string-resource keys, and
 * showing an OK/Cancel dialog whose OK turns a two-state preference on.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public final class PreferenceUtils
{
  public static void removePreferenceFromGroup(Context context, PreferenceScreen preferenceScreen, int groupKeyId, int preferenceKeyId)
  {
    PreferenceGroup group = (PreferenceGroup)preferenceScreen.findPreference(context.getString(groupKeyId));
    Preference preference = preferenceScreen.findPreference(context.getString(preferenceKeyId));
    // If either key is not found on the screen, nothing is removed.
    if ((group != null) && (preference != null))
      group.removePreference(preference);
  }

  public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, TwoStatePreference preference)
  {
    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new ConfirmClickListener(preference)).setNegativeButton(android.R.string.cancel, null).create();
    // The message view is looked up after show, when the dialog's content is in place;
    // LinkMovementMethod makes links in the message clickable.
    dialog.show();
    TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
    if (messageView != null)
      messageView.setMovementMethod(LinkMovementMethod.getInstance());
    return dialog;
  }
}
