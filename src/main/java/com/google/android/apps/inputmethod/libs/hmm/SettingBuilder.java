package com.google.android.apps.inputmethod.libs.hmm;

/** Helper class to build a setting string in a handy way. */
public final class SettingBuilder {
  private final StringBuilder mSetting = new StringBuilder();

  public SettingBuilder reset() {
    mSetting.setLength(0);
    return this;
  }

  /**
   * Builds "k1:v1,k2:v2". A comma or colon inside a key or value is appended unescaped.
   */
  public SettingBuilder append(String key, String value) {
    if (mSetting.length() > 0) {
      mSetting.append(',');
    }
    mSetting.append(key).append(':').append(value);
    return this;
  }

  @Override
  public String toString() {
    return mSetting.toString();
  }
}
