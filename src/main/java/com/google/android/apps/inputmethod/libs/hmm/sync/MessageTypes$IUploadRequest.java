/*
 * Field numbers of TYPE_UPLOAD_REQUEST, where ITEMS (3) is the repeated TYPE_SYNC_ITEM field.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IUploadRequest {
  static final int AUTH = 2;
  static final int CLIENT = 5;
  static final int ITEMS = 3;
  static final int LAST_DOWNLOAD_TIMESTAMP = 4;
  static final int VERSION = 1;
}
