/*
 * Click handler that asks the owning FirstRunActivity to close.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;

/**
 * Calls {@link FirstRunActivity#closeActivity()} when clicked.
 */
public final class StartClickListener implements View.OnClickListener {
  private FirstRunActivity activity;

  public StartClickListener(FirstRunActivity owner) {
    this.activity = owner;
  }

  @Override
  public void onClick(View view) {
    // Leaves the closing steps to closeActivity, whereas FinishClickListener calls finish
    // directly.
    activity.closeActivity();
  }
}
