package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.SetupDonePage;

/**
 * The launch button of the setup-done page: opens the activity the page names in its
 * feature_activity_class attribute.
 */
public final class LaunchButtonListener implements View.OnClickListener {
  private final SetupDonePage page;
  private final View button;

  public LaunchButtonListener(SetupDonePage page, View button) {
    this.page = page;
    this.button = button;
  }

  @Override
  public void onClick(View view) {
    Context context = button.getContext();
    Intent intent = new Intent(context, page.featureActivityClass);
    // A context that is no activity can start one only in a new task.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
