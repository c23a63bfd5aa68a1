/*
 * Dialog button listener that turns the given two-state preference on when clicked, whichever
 * button it is attached to.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.TwoStatePreference;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private TwoStatePreference preference;

  ConfirmClickListener(TwoStatePreference preference)
  {
    this.preference = preference;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preference.setChecked(true);
  }
}
