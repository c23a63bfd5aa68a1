package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Keeps the setting schemes of the HMM engine, under which dictionaries and engines are set up.
 */
public interface SettingManager {

  /**
   * Enrolls the setting scheme data under the given setting name and scheme name.
   *
   * @return whether the scheme was accepted
   */
  boolean enrollSettingScheme(String settingName, String settingSchemeName, byte[] scheme);

  /**
   * Loads a setting scheme built into the given data bundle.
   *
   * @return the data of the scheme, or null when the bundle has none of that name
   */
  byte[] loadBuiltInSettingScheme(String settingSchemeName, String dataBundleFileName);

  /** The handle of the native setting manager. */
  long getNativePtr();
}
