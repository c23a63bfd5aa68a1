package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

/**
 * Ends the composing session of the input method service, saving at once what it learned, when
 * the screen goes off or the device shuts down.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {
  private final GoogleInputMethodService service;

  public ScreenOffReceiver(GoogleInputMethodService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SHUTDOWN.equals(action)) {
      service.trackStopComposingDirect();
    }
  }
}
