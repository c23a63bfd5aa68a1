/*
 * Field numbers of TYPE_DOWNLOAD_REQUEST; the numbering skips 4 and 6, so the descriptor registers
 * 1, 2, 3, 5 and 7 to 10.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IDownloadRequest {
  static final int AUTH = 2;
  static final int CAPACITY = 9;
  static final int CLIENT = 10;
  static final int COMPONENTS = 7;
  static final int FIRST_REQUEST = 5;
  static final int LAST_DOWNLOAD_TIMESTAMP = 3;
  static final int LIMIT_COUNT = 8;
  static final int VERSION = 1;
}
