/*
 * Click handler that opens subtype settings through the owning ActivationView's status checker.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.ActivationView;

/**
 * Sends the user to the subtype activation preference screen.
 */
public final class ActivationStepClickListener implements View.OnClickListener {
  private ActivationView view;

  public ActivationStepClickListener(ActivationView owner) {
    this.view = owner;
  }

  @Override
  public void onClick(View v) {
    // When the subtype is already enabled, the click does nothing.
    if (!view.statusChecker.isSubtypeEnabled()) {
      view.statusChecker.openSubtypeSettings();
    }
  }
}
