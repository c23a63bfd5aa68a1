/*
 * Click handler that calls the owning ActivationView's openSubtypeSettings.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.ActivationView;

/**
 * Calls {@link ActivationView#openSubtypeSettings()} when clicked.
 */
public final class RefreshClickListener implements View.OnClickListener {
  private ActivationView view;

  public RefreshClickListener(ActivationView owner) {
    this.view = owner;
  }

  @Override
  public void onClick(View v) {
    // Unlike ActivationStepClickListener, it opens the settings without first checking whether the
    // subtype is enabled.
    view.openSubtypeSettings();
  }
}
