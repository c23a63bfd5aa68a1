/*
 * Rebuilds StateToKeyMapping objects from a parcel, turning each stored key def index into an
 * entry of the array given at construction.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;

/**
 * The CREATOR for {@link StateToKeyMapping} objects.
 */
public final class StateToKeyMappingCreator2 implements
    Parcelable.Creator<StateToKeyMapping> {

  private final SoftKeyDef[] keyDefs;

  /**
   * Create an instance of StateToKeyMappingCreator2
   * @param keyDefs  all the keydef in a particular keyboard
   */
  StateToKeyMappingCreator2(SoftKeyDef[] keyDefs) {
    this.keyDefs = keyDefs;
    // A null array is rejected here rather than on the first read.
    if (this.keyDefs == null)
      throw new NullPointerException();
  }

  @Override
  public StateToKeyMapping createFromParcel(Parcel in) {
    return readMapping(in);
  }

  public StateToKeyMapping readMapping(Parcel in) {
    StateToKeyMapping mapping = null;
    int size = in.readInt();
    // A size of -1 marks a null mapping and returns null.
    if (size != -1) {
      long[] keyStates = new long[size];

      SoftKeyDef[] values = new SoftKeyDef[size];

      for (int i = 0; i < size; ++i) {
        // Reads size pairs of state and index, e.g. size 2 reads long, int, long, int, then the
        // mask.
        keyStates[i] = in.readLong();
        int defIndex = in.readInt();
        // A negative index stores null for that state; an index past the array end throws
        // ArrayIndexOutOfBoundsException.
        values[i] = (defIndex >= 0) ? keyDefs[defIndex] : null;
      }

      long defaultMask = in.readLong();

      mapping = new StateToKeyMapping(keyStates, values, defaultMask);
    }

    return mapping;
  }

  @Override
  public StateToKeyMapping[] newArray(int size) {
    return createArray(size);
  }

  public StateToKeyMapping[] createArray(int size) {
    return new StateToKeyMapping[size];
  }
}
