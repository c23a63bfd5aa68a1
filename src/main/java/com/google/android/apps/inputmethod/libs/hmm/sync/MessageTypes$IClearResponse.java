/*
 * Field number of ERROR, the only field of TYPE_CLEAR_RESPONSE.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IClearResponse {
  static final int ERROR = 1;
}
