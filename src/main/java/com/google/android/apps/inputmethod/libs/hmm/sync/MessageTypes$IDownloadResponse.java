/*
 * Field numbers of TYPE_DOWNLOAD_RESPONSE: ERROR, DOWNLOAD_TIMESTAMP and the repeated ITEMS.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IDownloadResponse {
  static final int DOWNLOAD_TIMESTAMP = 2;
  static final int ERROR = 1;
  static final int ITEMS = 3;
}
