package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.SetupDonePage;
import com.google.android.apps.inputmethod.libs.logging.UserFeedbackActivity;

/**
 * The feedback link of the setup-done page: a tap opens the user feedback screen.
 */
public final class FeedbackLinkHandler extends ClickableSpan {
  private final SetupDonePage page;

  public FeedbackLinkHandler(SetupDonePage page) {
    this.page = page;
  }

  @Override
  public void onClick(View widget) {
    Context context = page.getContext();
    Intent intent = new Intent(context, UserFeedbackActivity.class);
    // A context that is no activity can start one only in a new task.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
