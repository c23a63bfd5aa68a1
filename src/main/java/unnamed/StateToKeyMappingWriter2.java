package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ParcelUtil;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;

import java.util.Map;

/**
 * The writer for {@link StateToKeyMapping} objects.
 */
public final class StateToKeyMappingWriter2 implements
    ParcelUtil.IParcelWriter {
  /**
   * Maps each key def to its index among the keyboard's key defs.
   */
  private final Map defIndexes;

  /**
   * Constructor, create an instance of StateToKeyMappingWriter2.
   * @param keyDefs  the index of each key def of a keyboard
   */
  StateToKeyMappingWriter2(Map keyDefs) {
    this.defIndexes = keyDefs;
    if (this.defIndexes == null)
      throw new NullPointerException();
  }

  @Override
  public void writeToParcel(Parcel out, Parcelable parcelable,
      int parcelableFlags) {
    StateToKeyMapping mapping = (StateToKeyMapping) parcelable;
    writeMapping(out, mapping);
  }

  /**
   * Must write the exact layout StateToKeyMappingCreator2.readMapping reads. A null mapping is
   * written as the single int -1.
   */
  public void writeMapping(Parcel out, StateToKeyMapping mapping) {
    if (mapping == null) {
      out.writeInt(-1);
    } else {
      int size = mapping.keys.length;
      out.writeInt(size);
      for (int i = 0; i < size; ++i) {
        out.writeLong(mapping.keys[i]);
        // A null value is written as index -1. Every non-null value must be a key of defIndexes,
        // or unboxing the missing index throws NullPointerException.
        SoftKeyDef value = ((SoftKeyDef[]) mapping.values)[i];
        if(value == null) {
          out.writeInt(-1);
        } else {
          int defIndex = (Integer) defIndexes.get(value);
          out.writeInt(defIndex);
        }
      }

      // Written after all pairs, so the reader takes it last.
      out.writeLong(mapping.defaultMask);
    }
  }
}
