/*
 * Copies every key-value pair of src into dst, replacing values dst already holds for the same
 * keys. A null array or an empty src does nothing.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseArrayUtils {

  public static void putAll(SparseArray dst, SparseArray src) {
    if ((dst != null) && (src != null) && (src.size() > 0)) {
      int size = src.size();
      for (int i = 0; i < size; ++i) {
        dst.put(src.keyAt(i), src.valueAt(i));
      }
    }
  }
}
