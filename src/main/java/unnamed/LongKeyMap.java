package unnamed;

import android.util.LongSparseArray;

/**
 * A map from long keys to names, kept sorted by key.
 *
 * @param <E> the type of the names
 */
public class LongKeyMap<E> extends LongSparseArray<E> {
  /** The index of {@code key}, or a negative number when the map does not hold it. */
  public int findIndex(long key) {
    return indexOfKey(key);
  }

  /** The name mapped to {@code key}, or null when there is none. */
  public E getName(long key) {
    return get(key);
  }
}
