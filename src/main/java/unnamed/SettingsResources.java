/*
 * Holds two fixed integer resource ids that DeviceInfoLogTask reads as booleans.
 */
package unnamed;

public final class SettingsResources {
  public static final int settingsTitleResId = 2131689714;
  public static final int settingsSummaryResId = 2131689723;
}
