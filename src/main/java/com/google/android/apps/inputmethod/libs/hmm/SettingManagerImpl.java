package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Accesses a "setting manager" in native code.
 */
class SettingManagerImpl implements SettingManager {

  /**
   * Raw handle to the native setting manager. This class never releases it, so the handle stays
   * valid only while its owner keeps the native object alive.
   */
  private final long mNativeSettingManager;

  public SettingManagerImpl(long nativeSettingManager) {
    mNativeSettingManager = nativeSettingManager;
  }

  /**
   * Enrolls the setting scheme specified with settingName and settingSchemeName
   * into the setting manager.
   */
  @Override
  public boolean enrollSettingScheme(String settingName, String settingSchemeName,
      byte[] scheme) {
    // Passes the scheme bytes and names unchanged to native code, which decides success.
    return nativeEnrollSettingScheme(mNativeSettingManager, settingName, settingSchemeName,
        scheme);
  }

  /**
   * Obtains a built-in setting scheme.
   * @return The data of the setting scheme
   */
  @Override
  public byte[] loadBuiltInSettingScheme(String settingName, String settingSchemeName) {
    return nativeLoadBuiltInSettingScheme(mNativeSettingManager, settingName, settingSchemeName);
  }

  @Override
  public long getNativePtr() {
    // Exposes the handle for other native calls. It is the same value given to the constructor.
    return mNativeSettingManager;
  }

  private native boolean nativeEnrollSettingScheme(long nativeSettingManager, String settingName,
      String settingSchemeName, byte[] scheme);

  private native boolean nativeEnrollSetting(long nativeSettingManager, String settingName,
      String mutableDataFilePath, int contextLength, String dictionaryFilePaths);

  private native byte[] nativeLoadBuiltInSettingScheme(long nativeSettingManager,
      String settingName, String settingSchemeName);
}
