package unnamed;

import android.content.DialogInterface;
import android.preference.TwoStatePreference;

/**
 * Always checks the preference, whatever button index arrives; it never unchecks.
 */
final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private TwoStatePreference preference;

  ConfirmClickListener(TwoStatePreference paramTwoStatePreference)
  {
    this.preference = paramTwoStatePreference;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.preference.setChecked(true);
  }
}
