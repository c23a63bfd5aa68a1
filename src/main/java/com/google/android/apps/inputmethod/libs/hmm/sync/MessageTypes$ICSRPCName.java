/*
 * Method-name strings for the clear, download and upload calls, each with request and response
 * descriptors in MessageTypes.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ICSRPCName {
  static final String CLEAR = "Clear";
  static final String DOWNLOAD = "Download";
  static final String UPLOAD = "Upload";
}
