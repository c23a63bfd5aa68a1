/*
 * Field number of the NAME field in TYPE_CSRPC_REQUEST, its only field.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ICSRPCRequest {
  static final int NAME = 1;
}
