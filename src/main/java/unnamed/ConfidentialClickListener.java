/*
 * On a dialog button click, stores the notice id under "confidential_notice" in preferences and
 * clears AppBuildInfo's dialog reference. A null dialog leaves both unchanged.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfidentialClickListener implements DialogInterface.OnClickListener {
  private PreferenceStore prefs;
  private int noticeId;

  ConfidentialClickListener(PreferenceStore prefs, int noticeId) {
    this.prefs = prefs;
    this.noticeId = noticeId;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    if (dialog != null) {
      prefs.putInt("confidential_notice", noticeId);
      AppBuildInfo.confidentialDialog = null;
    }
  }
}
