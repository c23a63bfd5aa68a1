/*
 * Field number of ERROR, the only field of TYPE_UPLOAD_RESPONSE.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IUploadResponse {
  static final int ERROR = 1;
}
