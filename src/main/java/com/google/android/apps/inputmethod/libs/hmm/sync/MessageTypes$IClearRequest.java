/*
 * Field numbers of TYPE_CLEAR_REQUEST, which registers VERSION, AUTH, COMPONENTS and CLIENT as 1
 * to 4.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IClearRequest {
  static final int AUTH = 2;
  static final int CLIENT = 4;
  static final int COMPONENTS = 3;
  static final int VERSION = 1;
}
