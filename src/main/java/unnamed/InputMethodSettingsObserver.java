package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.apps.inputmethod.libs.framework.firstrun.ActivationView;

/**
 * Monitors the settings for when the current input method being enabled.
 * It will trigger a refresh of the activation view and remove itself from the content resolver so
 * that no further events are monitored.
 */
public final class InputMethodSettingsObserver extends ContentObserver {
  private ActivationView view;

  public InputMethodSettingsObserver(ActivationView owner, Handler handler) {
    super(handler);
    this.view = owner;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    // Other setting changes are ignored, and the observer stays registered until the IME is
    // enabled.
    if (view.statusChecker.isInputMethodEnabled()) {
      view.refreshState();
      Context context = view.getContext();
      context.getContentResolver().unregisterContentObserver(this);

      // Only an Activity context can start an activity without FLAG_ACTIVITY_NEW_TASK, so other
      // contexts skip the relaunch.
      if (context instanceof Activity) {
        // Brings the hosting activity back to the front.
        Intent startActivity = new Intent(context, context.getClass());
        startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(startActivity);
      }
    }
  }
}
