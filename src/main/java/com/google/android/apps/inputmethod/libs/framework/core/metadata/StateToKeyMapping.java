/*
 * Looks up a value for a bitmask state: a state sharing no bits with defaultMask gets values[0],
 * otherwise the last key whose bits are all set in the state picks the value at the same index.
 */
package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * It is a mapping from state to keys(its values actually).
 */
public class StateToKeyMapping implements Parcelable {
  public final long[] keys;
  public final Object[] values;
  public final long defaultMask;


  public StateToKeyMapping(long[] keys, Object[] values, long defaultMask) {
    this.keys = keys;
    this.values = values;
    this.defaultMask = defaultMask;
  }


  public Object getValue(long state) {
    if ((state & defaultMask) == 0L) {
      return values[0];
    } else {
      // Scanning from the end lets later keys win: with keys {0x1, 0x3}, state 0x3 returns
      // values[1], while state 0x1 falls through to values[0].
      for (int i = keys.length - 1; i >= 0; i--) {
        if ((state & keys[i]) == keys[i]) {
          return values[i];
        }
      }

      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Nothing is written.
  }
}
