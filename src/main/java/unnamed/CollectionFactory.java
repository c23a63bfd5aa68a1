package unnamed;

import java.util.HashMap;

/** {@link MapFactory} under the name the metrics tracker uses. */
public final class CollectionFactory {
  private CollectionFactory() {
  }

  /** See {@link MapFactory#newHashMap()}. */
  public static <K, V> HashMap<K, V> newHashMap() {
    return MapFactory.newHashMap();
  }
}
