package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The most recently used key data, each under its text, up to a maximum count; when it is full,
 * the least recently put entry goes. Iteration runs from the least to the most recently put entry.
 */
public final class KeyDataCache implements Iterable<KeyData> {
  private final int maxSize;
  private final LinkedHashMap<String, KeyData> entries;

  public KeyDataCache(int maxSize) {
    this.maxSize = maxSize;
    // Access order, so putting an existing key moves it to the most recent end.
    this.entries = new LinkedHashMap<String, KeyData>(16, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, KeyData> eldest) {
        return size() > KeyDataCache.this.maxSize;
      }
    };
  }

  /**
   * Stores keyData under key as the most recent entry, replacing any earlier entry for key.
   */
  public void put(String key, KeyData keyData) {
    entries.put(key, keyData);
  }

  /**
   * Drops the least recent entries until at most size remain; a negative size drops all.
   */
  public void trimTo(int size) {
    Iterator<KeyData> iterator = entries.values().iterator();
    while (entries.size() > Math.max(size, 0) && iterator.hasNext()) {
      iterator.next();
      iterator.remove();
    }
  }

  public int size() {
    return entries.size();
  }

  @Override
  public Iterator<KeyData> iterator() {
    return entries.values().iterator();
  }
}
