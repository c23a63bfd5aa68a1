/*
 * Holds two SparseArrays of state-to-key mappings, together with a mask that ORs the defaultMask
 * of every mapping in both arrays; the mask is computed once, in the constructor.
 */
package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Key mappings by state, with the combined state mask of all mappings.
 */
public class KeyMappingDef implements Parcelable {
  public final SparseArray mappings;
  public final SparseArray altMappings;
  public final long stateMask;

  public KeyMappingDef(SparseArray states, SparseArray altStates) {
    this.mappings = states;
    this.altMappings = altStates;
    // Both arrays must be non-null and hold StateToKeyMapping values. For example, default masks
    // 0x1 and 0x4 give a stateMask of 0x5.
    this.stateMask = combineStateMasks(states) | combineStateMasks(altStates);
  }

  private static long combineStateMasks(SparseArray states) {
    long mask = 0;
    final int numOfStates = states.size();
    for (int i = 0; i < numOfStates; i++) {
      mask |= ((StateToKeyMapping) states.valueAt(i)).defaultMask;
    }
    return mask;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }
}
