package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map whose entries are also reachable by index, in the order their keys were first put.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class IndexedMap<K, V> {
  private final HashMap<K, Integer> indexes = new HashMap<K, Integer>();
  private final ArrayList<V> values = new ArrayList<V>();

  /** Maps {@code key} to {@code value}; a key already there keeps its index. */
  public void put(K key, V value) {
    Integer index = indexes.get(key);
    if (index == null) {
      indexes.put(key, values.size());
      values.add(value);
    } else {
      values.set(index, value);
    }
  }

  /** The value of {@code key}, or null when there is none. */
  public V get(Object key) {
    Integer index = indexes.get(key);
    return index == null ? null : values.get(index);
  }

  /** The value at {@code index} (0 &lt;= index &lt; size()). */
  public V valueAt(int index) {
    return values.get(index);
  }

  /** The number of entries. */
  public int size() {
    return values.size();
  }

  /** Removes every entry. */
  public void clear() {
    indexes.clear();
    values.clear();
  }
}
