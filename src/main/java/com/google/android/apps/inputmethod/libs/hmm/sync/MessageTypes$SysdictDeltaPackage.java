/*
 * Field numbers of TYPE_SYSDICT_DELTA_PACKAGE, with repeated PHRASE_ITEM entries at 3.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

public interface MessageTypes$SysdictDeltaPackage {
  static final int HOT_WORD = 5;
  static final int MAJOR_VERSION = 1;
  static final int MINOR_VERSION = 2;
  static final int PHRASE_ITEM = 3;
  static final int SHOW_NOTIFICATION = 4;
}
