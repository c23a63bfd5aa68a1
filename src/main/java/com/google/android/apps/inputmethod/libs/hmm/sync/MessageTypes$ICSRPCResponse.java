/*
 * Field numbers of ERROR_CODE and ERROR_TEXT in TYPE_CSRPC_RESPONSE.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ICSRPCResponse {
  static final int ERROR_CODE = 1;
  static final int ERROR_TEXT = 2;
}
