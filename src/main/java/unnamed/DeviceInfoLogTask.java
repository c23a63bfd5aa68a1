/*
 * Background task that sends one LogEvent describing the app and device: version code, package
 * name, two preference booleans, the system-app flag and the locale of the current input subtype.
 * The tracker, package name, version code and system-app flag are fixed in the constructor. The
 * preferences and subtype are read only when the task runs. It always returns true and sends at
 * priority 16.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.logging.ILogTracker;

/**
 * A log task for device and system information such as preferences and
 * input method information.
 */
final class DeviceInfoLogTask extends ListenableAsyncTask<Void, Integer, Boolean> {
  private final ILogTracker logTracker;
  private final String packageName;
  private final int versionCode;
  private final boolean debugBuild;
  private final PreferenceStore resources;
  private final InputMethodInfoLookup configStore;

  public DeviceInfoLogTask(Context context) {
    configStore = new InputMethodInfoLookup(context);
    logTracker = PlayLogger.getInstance(context);
    resources = PreferenceStore.getInstance(context);
    packageName = context.getPackageName();
    versionCode = DeviceInfo.getVersionCode(context);
    // debugBuild stores the result of DeviceInfo.isSystemApp.
    debugBuild = DeviceInfo.isSystemApp(context);
  }

  @Override
  public Boolean doInBackground(Void... args) {
    return logDeviceInfo();
  }

  public Boolean logDeviceInfo() {
    LogEvent event = new LogEvent();
    event.count = versionCode;
    event.label = packageName;

    event.enabled = resources.getBoolean(SettingsResources.settingsTitleResId);
    event.active = resources.getBoolean(SettingsResources.settingsSummaryResId);
    event.flag = debugBuild;
    event.tag = LocaleUtil.getSubtypeLocale(configStore.getCurrentSubtype());

    Logger.debug(event.toString());

    logTracker.trackEvent(event, 16);
    return true;
  }
}
