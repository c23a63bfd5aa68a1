/*
 * Click handler that finishes the owning FirstRunActivity.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;

/**
 * Finishes the activity when clicked.
 */
public final class FinishClickListener implements View.OnClickListener {
  private FirstRunActivity activity;

  public FinishClickListener(FirstRunActivity owner) {
    this.activity = owner;
  }

  @Override
  public void onClick(View view) {
    // Runs on every click with no state check.
    activity.finish();
  }
}
