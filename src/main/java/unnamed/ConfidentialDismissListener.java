/*
 * On dismissal, stores the notice id under "confidential_notice", clears AppBuildInfo's dialog
 * reference, and then notifies the callback. The callback runs last, so it sees the preference
 * already written and the dialog reference already null.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfidentialDismissListener implements DialogInterface.OnDismissListener {
  private PreferenceStore prefs;
  private int noticeId;
  private InputMethodInfoLookup callback;

  ConfidentialDismissListener(PreferenceStore prefs, int noticeId,
      InputMethodInfoLookup callback) {
    this.prefs = prefs;
    this.noticeId = noticeId;
    this.callback = callback;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    prefs.putInt("confidential_notice", noticeId);
    AppBuildInfo.confidentialDialog = null;
    callback.onNoticeDismissed();
  }
}
