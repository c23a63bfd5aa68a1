/*
 * Codes for the CSRPC ERROR_CODE field; TYPE_CSRPC_RESPONSE gives that field 0, which is CSRPC_OK.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ICSRPCErrorCode {
  static final int CSRPC_ERROR_METHOD_NOT_FOUND = 2;
  static final int CSRPC_ERROR_PARSE = 1;
  static final int CSRPC_ERROR_TIMEOUT = 3;
  static final int CSRPC_OK = 0;
}
