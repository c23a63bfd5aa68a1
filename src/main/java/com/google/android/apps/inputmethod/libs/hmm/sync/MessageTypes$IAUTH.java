/*
 * Field numbers for the GAIA, GUID and OAuth2 variants in TYPE_AUTH.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IAUTH {
  static final int GAIA = 1;
  static final int GUID = 2;
  static final int OAuth2 = 3;
}
