package unnamed;

import java.util.HashMap;

/** {@link MapFactory} under the name the permissions manager uses. */
public final class Maps {
  private Maps() {
  }

  /** See {@link MapFactory#newHashMap()}. */
  public static <K, V> HashMap<K, V> newHashMap() {
    return MapFactory.newHashMap();
  }
}
