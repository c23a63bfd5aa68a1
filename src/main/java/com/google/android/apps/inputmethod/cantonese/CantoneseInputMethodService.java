/*
 * The Cantonese input method service that handles setup on creation, keyboard selection and
 * dictionary saving. On creation it may start the first-run flow, loads the primary HMM factory,
 * and can schedule a daily metrics task. The user dictionaries of both the primary and the
 * secondary HMM factory are saved at two points. When composing stops, a save task is launched
 * only if needed. When composing is stopped directly, or the service is destroyed, both
 * dictionaries are saved at once. refreshKeyboardLayout picks the keyboard bundles from device
 * settings, a config flag and the device brand.
 */
package com.google.android.apps.inputmethod.cantonese;

import android.os.Build;

import com.google.android.apps.inputmethod.cantonese.firstrun.CantoneseFirstRunActivity;
import com.google.android.apps.inputmethod.libs.chinese.ChineseInputMethodService;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;
import com.google.android.apps.inputmethod.libs.hmm.SaveDictionaryTask;

import unnamed.ConfigResources;
import unnamed.DeviceInfo;
import unnamed.HmmEngineFactoryProvider;
import unnamed.MessageDisplay;
import unnamed.MetricsResources;
import unnamed.MetricsTaskFactory;
import unnamed.PeriodicalTaskScheduler;
import unnamed.SecondaryEngineFactoryProvider;

/**
 * The {@link android.inputmethodservice.InputMethodService} for Cantonese.
 */
public class CantoneseInputMethodService extends ChineseInputMethodService {

  @Override
  public void onCreate() {
    super.onCreate();
    // Starts the first run flow if it's the first run.
    FirstRunActivity.startIfFirstRun(this, CantoneseFirstRunActivity.class);

    // Gets HMM engine factory to initialize resources on load.
    HmmEngineFactoryProvider.getInstance(this);

    // The daily ping is scheduled only when this boolean resource is true; otherwise no metrics
    // task is set up.
    if (getResources().getBoolean(MetricsResources.metric_send_limit)) {
      PeriodicalTaskScheduler.getInstance(this).schedule(
          "daily_ping_task", new MetricsTaskFactory(this));
    }
  }

  @Override
  public void onDestroy() {
    // Dictionaries are saved before the base teardown runs.
    resetViews();
    super.onDestroy();
  }

  @Override
  public void trackStopComposingDirect() {
    // The save happens before the base handling, not after it as in trackStopComposing.
    resetViews();
    super.trackStopComposingDirect();
  }

  /**
   * Despite its name, this only flushes both user dictionaries synchronously: the primary HMM
   * factory first, then the secondary one.
   */
  private void resetViews() {
    // Saves dictionary changes directly.
    SaveDictionaryTask.saveDictionaryNow(this, HmmEngineFactoryProvider.getInstance(this));
    SaveDictionaryTask.saveDictionaryNow(this, SecondaryEngineFactoryProvider.getInstance(this));
  }

  @Override
  protected void trackStopComposing() {
    super.trackStopComposing();
    // Unlike resetViews, this leaves it to the save task to decide whether a save is due, for each
    // of the two factories.
    SaveDictionaryTask.launchTaskIfNeeded(this, HmmEngineFactoryProvider.getInstance(this));
    SaveDictionaryTask.launchTaskIfNeeded(this, SecondaryEngineFactoryProvider.getInstance(this));
  }

  @Override
  protected void showMessage(String message) {
    // Messages are shown with the Cantonese app icon.
    MessageDisplay.show(this, R.drawable.cantonese_icon, message);
  }

  @Override
  protected void refreshKeyboardLayout() {
    // Sets cantonese keyboard.
    selectInputBundle(R.id.cantonese_keyboard);

    // Sets stroke keyboard.
    if (!DeviceInfo.isPreferenceDisabled(this)) {
      // The stroke keyboard is added only when the device does not disable preferences.
      selectInputBundle(R.id.stroke_keyboard);
    }

    // Sets handwriting keyboard.
    boolean isBrandJide = "Jide".equals(Build.BRAND);
    // Two specific device brands get handwriting even when the config flag is off.
    boolean isBrandRemixOS = "RemixOS".equals(Build.BRAND);
    boolean enableHandwriting =
        this.getResources().getBoolean(ConfigResources.config_enable_handwriting);
    boolean isHandwritingEnabled = enableHandwriting || isBrandJide || isBrandRemixOS;
    // For example, with the config flag false on any other brand, the stroke_handwriting_keyboard
    // bundle is selected instead of handwriting_keyboard.
    int handwritingKeyboardId =
        isHandwritingEnabled ? R.id.handwriting_keyboard : R.id.stroke_handwriting_keyboard;
    selectInputBundle(handwritingKeyboardId);
  }
}
