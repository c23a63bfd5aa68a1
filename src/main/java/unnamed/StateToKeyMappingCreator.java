/*
 * Reads a StateToKeyMapping whose values are groups of key defs, in the layout
 * StateToKeyMappingWriter produces: an entry count (-1 for a null mapping), then for each entry a
 * long state, a group size (-1 for a null group) and that many int indices into the softKeyDefs
 * table, and finally the long defaultMask.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;

public final class StateToKeyMappingCreator
  implements Parcelable.Creator
{
  private final SoftKeyDef[] softKeyDefs;
  
  StateToKeyMappingCreator(SoftKeyDef[] softKeyDefs)
  {
    this.softKeyDefs = softKeyDefs;
    // The table is required up front because every group member is resolved through it.
    if (this.softKeyDefs == null) {
      throw new NullPointerException();
    }
  }
  
  public StateToKeyMapping readMapping(Parcel in)
  {
    int length = in.readInt();
    if (length == -1) {
      return null;
    }
    long[] keys = new long[length];
    SoftKeyDef[][] values = new SoftKeyDef[length][];
    for (int i = 0; i < length; i++)
    {
      keys[i] = in.readLong();
      int configCount = in.readInt();
      if (configCount == -1)
      {
        values[i] = null;
      }
      else
      {
        SoftKeyDef[] configs = new SoftKeyDef[configCount];
        for (int j = 0; j < configCount; j++) {
          // Each index must be a valid position in softKeyDefs, otherwise indexing throws
          // ArrayIndexOutOfBoundsException.
          configs[j] = this.softKeyDefs[in.readInt()];
        }
        values[i] = configs;
      }
    }
    // defaultMask comes after all entries, matching the writer.
    long defaultMask = in.readLong();
    
    return new StateToKeyMapping(keys, values, defaultMask);
  }
  
  public StateToKeyMapping[] newMappingArray(int count)
  {
    return new StateToKeyMapping[count];
  }
  
  @Override
  public Object createFromParcel(Parcel in)
  {
    return readMapping(in);
  }
  
  @Override
  public Object[] newArray(int count)
  {
    return newMappingArray(count);
  }
}
