/*
 * Field numbers of TYPE_GAIA: the auth token, then MID.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IGAIA {
  static final int AUTH_TOKEN = 1;
  static final int MID = 2;
}
