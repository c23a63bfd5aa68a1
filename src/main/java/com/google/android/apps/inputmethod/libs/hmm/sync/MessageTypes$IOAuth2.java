/*
 * Field numbers of TYPE_OAuth2: the access token, then MID.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IOAuth2 {
  static final int ACCESS_TOKEN = 1;
  static final int MID = 2;
}
