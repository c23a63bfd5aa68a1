/*
 * Writes a KeyMappingDef to a Parcel as two sparse arrays, encoding each SoftKeyDef as the integer
 * id found in the softKeyDefIds map. It is the counterpart of KeyMappingDefCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;

import java.util.Map;

public final class KeyMappingDefWriter
  implements ParcelUtil.IParcelWriter
{
  private final StateToKeyMappingWriter2 sparseMappingWriter;
  private final StateToKeyMappingWriter stateMappingWriter;
  
  public KeyMappingDefWriter(Map softKeyDefIds)
  {
    this.sparseMappingWriter = new StateToKeyMappingWriter2(softKeyDefIds);
    this.stateMappingWriter = new StateToKeyMappingWriter(softKeyDefIds);
  }
  
  public void writeKeyMappingDef(Parcel out, KeyMappingDef def, int flags)
  {
    // Writes mappings before altMappings, the order readKeyMappingDef reads them back.
    ParcelUtil.writeSparseArray(out, def.mappings, flags, this.sparseMappingWriter);
    ParcelUtil.writeSparseArray(out, def.altMappings, flags, this.stateMappingWriter);
  }
  
  @Override
  public void writeToParcel(Parcel out, Parcelable entity, int flags)
  {
    writeKeyMappingDef(out, (KeyMappingDef)entity, flags);
  }
}
