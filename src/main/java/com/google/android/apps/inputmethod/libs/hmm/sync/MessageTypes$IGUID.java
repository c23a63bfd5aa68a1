/*
 * Field number of GUID, the only field of TYPE_GUID.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$IGUID {
  static final int GUID = 1;
}
