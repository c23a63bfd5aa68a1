package com.google.android.apps.inputmethod.libs.hmm.sync;

/**
 * The data structure for holding server version info.
 */
class ServerVersion {
  public int appVersion;
  public int dictVersion;
  public String baseUrl;

  public ServerVersion() {
    appVersion = 0;
    dictVersion = 0;
  }
}
