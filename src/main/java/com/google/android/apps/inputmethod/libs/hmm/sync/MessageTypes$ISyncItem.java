/*
 * Field numbers 1 to 6 of TYPE_SYNC_ITEM, the entry repeated in upload requests and download
 * responses.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ISyncItem {
  static final int COMPONENT = 1;
  static final int DELETED = 4;
  static final int KEY = 2;
  static final int MID = 6;
  static final int MODIFIED_TIMESTAMP = 5;
  static final int VALUE = 3;
}
