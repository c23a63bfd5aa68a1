/*
 * Result codes for the ERROR field of the sync responses; TYPE_DOWNLOAD_RESPONSE gives that field
 * 1, which is SYNC_OK, and SYNC_OK_MORE_DATA is 5.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$ISyncError {
  static final int SYNC_ATTACK = 6;
  static final int SYNC_INVALID_AUTH = 3;
  static final int SYNC_OK = 1;
  static final int SYNC_OK_MORE_DATA = 5;
  static final int SYNC_SERVER_ERROR = 4;
  static final int SYNC_VERSION_TOO_OLD = 2;
}
