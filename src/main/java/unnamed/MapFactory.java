package unnamed;

import java.util.HashMap;

/** Creates empty maps. */
public final class MapFactory {
  private MapFactory() {
  }

  /** A new, empty, mutable HashMap. */
  public static <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<K, V>();
  }
}
