/*
 * Client kinds; each request's CLIENT field is given 1, which is ANDROID.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IClient {
  static final int ANDROID = 1;
  static final int DESKTOP = 0;
}
