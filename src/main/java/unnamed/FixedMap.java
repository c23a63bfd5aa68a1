package unnamed;

import java.util.HashMap;

/**
 * A map whose entries are fixed when it is made.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public final class FixedMap<K, V> {
  private final HashMap<K, V> entries = new HashMap<K, V>();

  private FixedMap() {
  }

  /** A map of the three given entries; the keys must differ and nothing may be null. */
  public static <K, V> FixedMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) {
    FixedMap<K, V> map = new FixedMap<K, V>();
    map.add(k1, v1);
    map.add(k2, v2);
    map.add(k3, v3);
    return map;
  }

  private void add(K key, V value) {
    Preconditions.checkNotNull(key);
    Preconditions.checkNotNull(value);
    Preconditions.checkArgument(entries.put(key, value) == null, "duplicate key: " + key);
  }

  /** The value of {@code key}, or null when the map has none. */
  public V get(Object key) {
    return entries.get(key);
  }
}
