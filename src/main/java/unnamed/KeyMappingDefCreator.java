/*
 * Recreates a KeyMappingDef from a Parcel by reading two sparse arrays in a fixed order: the
 * single-key mappings through StateToKeyMappingCreator2, then the group mappings through
 * StateToKeyMappingCreator. Both readers resolve stored integer indices against the softKeyDefs
 * table given to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

public final class KeyMappingDefCreator
  implements Parcelable.Creator
{
  private final StateToKeyMappingCreator2 sparseMappingReader;
  private final StateToKeyMappingCreator stateMappingReader;
  
  public KeyMappingDefCreator(SoftKeyDef[] softKeyDefs)
  {
    this.sparseMappingReader = new StateToKeyMappingCreator2(softKeyDefs);
    this.stateMappingReader = new StateToKeyMappingCreator(softKeyDefs);
  }
  
  public KeyMappingDef readKeyMappingDef(Parcel in)
  {
    // Read order must match KeyMappingDefWriter: mappings first, then altMappings.
    SparseArray mappings = ParcelUtil.readSparseArray(in, 
      this.sparseMappingReader);
    SparseArray altMappings = ParcelUtil.readSparseArray(in, this.stateMappingReader);
    return new KeyMappingDef(mappings, altMappings);
  }
  
  public KeyMappingDef[] newKeyMappingDefArray(int count)
  {
    return new KeyMappingDef[count];
  }
  
  @Override
  public Object createFromParcel(Parcel in)
  {
    return readKeyMappingDef(in);
  }
  
  @Override
  public Object[] newArray(int count)
  {
    return newKeyMappingDefArray(count);
  }
}
