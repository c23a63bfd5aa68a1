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
  /**
   * Both ids are string resources holding keys, looked up across the whole screen. Does nothing if
   * either is missing; the cast throws if the first key names a non-group.
   */
  public static void removePreferenceFromGroup(Context paramContext, PreferenceScreen paramPreferenceScreen, int paramInt1, int paramInt2)
  {
    PreferenceGroup localPreferenceGroup = (PreferenceGroup)paramPreferenceScreen.findPreference(paramContext.getString(paramInt1));
    Preference localPreference = paramPreferenceScreen.findPreference(paramContext.getString(paramInt2));
    if ((localPreferenceGroup != null) && (localPreference != null))
      localPreferenceGroup.removePreference(localPreference);
  }

  public static Dialog showConfirmDialog(Context paramContext, CharSequence paramCharSequence1, CharSequence paramCharSequence2, TwoStatePreference paramTwoStatePreference)
  {
    // Only the positive button checks the preference; the negative button just dismisses.
    AlertDialog localAlertDialog = new AlertDialog.Builder(paramContext).setTitle(paramCharSequence1).setMessage(paramCharSequence2).setPositiveButton(17039370, new ConfirmClickListener(paramTwoStatePreference)).setNegativeButton(17039360, null).create();
    localAlertDialog.show();
    // Looked up after show() so the dialog content exists; link handling lets links in the message
    // respond to taps.
    TextView localTextView = (TextView)localAlertDialog.findViewById(16908299);
    if (localTextView != null)
      localTextView.setMovementMethod(LinkMovementMethod.getInstance());
    return localAlertDialog;
  }
}
