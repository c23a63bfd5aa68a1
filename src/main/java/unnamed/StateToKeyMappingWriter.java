/*
 * Writes a StateToKeyMapping whose values are SoftKeyDef groups, replacing each def with its
 * integer id from defIds. The layout is read back by StateToKeyMappingCreator: count, then per
 * entry state, group size and ids, then defaultMask.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;

import java.util.Map;

public final class StateToKeyMappingWriter
  implements ParcelUtil.IParcelWriter
{
  private final Map defIds;
  
  StateToKeyMappingWriter(Map defIds)
  {
    this.defIds = defIds;
    if (this.defIds == null) {
      throw new NullPointerException();
    }
  }
  
  public void writeMapping(Parcel out, StateToKeyMapping mapping)
  {
    if (mapping == null)
    {
      // -1 marks a null mapping, which the reader turns back into null.
      out.writeInt(-1);
      return;
    }
    int length = mapping.keys.length;
    out.writeInt(length);
    for (int i = 0; i < length; i++)
    {
      out.writeLong(mapping.keys[i]);
      
      SoftKeyDef[] values = ((SoftKeyDef[][])mapping.values)[i];
      if (values == null)
      {
        // -1 marks a null group, distinct from an empty group written as 0.
        out.writeInt(-1);
      }
      else
      {
        out.writeInt(values.length);
        for (SoftKeyDef config : values) {
          // Every def must be a key in defIds; a missing one gives null, and unboxing it throws
          // NullPointerException.
          out.writeInt(((Integer)this.defIds.get(config)).intValue());
        }
      }
    }
    out.writeLong(mapping.defaultMask);
  }
  
  @Override
  public void writeToParcel(Parcel out, Parcelable entity, int flags)
  {
    writeMapping(out, (StateToKeyMapping)entity);
  }
}
