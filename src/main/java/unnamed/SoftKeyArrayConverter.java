package unnamed;

import android.util.SparseArray;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.util.HashMap;

/**
 * Turns soft-key lists into lists of indexes into one list of soft keys and back, so that a keyboard
 * view definition writes each soft key to a parcel once.
 */
public final class SoftKeyArrayConverter {

  private SoftKeyArrayConverter() {
  }

  /**
   * Returns, for each list of {@code keyArrays} (SoftKeyDef[] by id), the indexes its keys have in
   * {@code indexes}; null when {@code keyArrays} is null. Every key must have an index.
   */
  public static SparseArray<int[]> toIndexArrays(
      SparseArray keyArrays, HashMap<SoftKeyDef, Integer> indexes) {
    if (keyArrays == null) {
      return null;
    }
    SparseArray<int[]> result = new SparseArray<int[]>(keyArrays.size());
    for (int i = 0; i < keyArrays.size(); i++) {
      SoftKeyDef[] keys = (SoftKeyDef[]) keyArrays.valueAt(i);
      int[] keyIndexes = new int[keys.length];
      for (int j = 0; j < keys.length; j++) {
        keyIndexes[j] = indexes.get(keys[j]);
      }
      result.append(keyArrays.keyAt(i), keyIndexes);
    }
    return result;
  }

  /**
   * Returns, for each index list of {@code indexArrays}, the keys of {@code softKeys} at those
   * indexes; null when {@code indexArrays} is null.
   */
  public static SparseArray fromIndexArrays(SparseArray<int[]> indexArrays, SoftKeyDef[] softKeys) {
    if (indexArrays == null) {
      return null;
    }
    SparseArray<SoftKeyDef[]> result = new SparseArray<SoftKeyDef[]>(indexArrays.size());
    for (int i = 0; i < indexArrays.size(); i++) {
      int[] keyIndexes = indexArrays.valueAt(i);
      SoftKeyDef[] keys = new SoftKeyDef[keyIndexes.length];
      for (int j = 0; j < keyIndexes.length; j++) {
        keys[j] = softKeys[keyIndexes[j]];
      }
      result.append(indexArrays.keyAt(i), keys);
    }
    return result;
  }
}
