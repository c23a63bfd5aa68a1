package unnamed;

import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.ActivationView;

/**
 * Sends the user to the system input method settings, so that the user can activate the IME that
 * the ActivationView was inflated in.
 */
public final class EnableInputMethodClickListener implements View.OnClickListener {
  private ActivationView view;

  public EnableInputMethodClickListener(ActivationView owner) {
    this.view = owner;
  }

  @Override
  public void onClick(View v) {
    if (!view.statusChecker.isInputMethodEnabled()) {
      // Registered before opening settings so the change made there is observed. Each click while
      // the IME is disabled registers another observer. new Handler() binds to the calling
      // thread's Looper.
      view.getContext().getContentResolver()
          .registerContentObserver(
              Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS),
              false,
              new InputMethodSettingsObserver(view, new Handler()));
      view.statusChecker.openInputMethodSettings();
    }
  }
}
