package unnamed;

import java.util.HashMap;

/** Creates empty maps. {@link Maps} and {@link CollectionFactory} are other names of it. */
public final class MapFactory {
  private MapFactory() {
  }

  /** A new, empty, mutable HashMap. */
  public static <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<K, V>();
  }

  /** Same as {@link #newHashMap()}. */
  public static <K, V> HashMap<K, V> newMap() {
    return new HashMap<K, V>();
  }

  /** Same as {@link #newHashMap()}. */
  public static <K, V> HashMap<K, V> create() {
    return new HashMap<K, V>();
  }
}
