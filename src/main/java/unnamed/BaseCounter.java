package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named counter kept in a {@link CounterStore}. Values are bucketed first by the store's id for
 * the current key bytes and then by a long bucket key; each bucket holds its running sum in a
 * one-element array, so {@link CounterSnapshot} can read it as {@code value[0]}.
 */
public abstract class BaseCounter {
  /**
   * Key id (see {@link CounterStore#internKey}) to a map of bucket key to {@code long[] {sum}}.
   */
  final Map valuesByKeyId;
  /**
   * The counter's name; {@link CounterSnapshot} hashes it to name the group it exports.
   */
  final String groupKeyId;
  private final CounterStore store;

  /**
   * Creates an empty counter and registers it in the store under its name.
   */
  BaseCounter(CounterStore store, String name) {
    this.store = store;
    this.groupKeyId = name;
    this.valuesByKeyId = new HashMap();
    store.counters.put(name, this);
  }

  /**
   * Copies another counter into the given store. The copy is not registered; the store that makes
   * copies puts them in its own map. With clear, the source's values are dropped after copying,
   * so they are exported only once.
   */
  BaseCounter(CounterStore store, BaseCounter source, boolean clear) {
    this.store = store;
    this.groupKeyId = source.groupKeyId;
    this.valuesByKeyId = new HashMap();
    for (Iterator it = source.valuesByKeyId.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Map buckets = new HashMap();
      for (Iterator bit = ((Map) entry.getValue()).entrySet().iterator(); bit.hasNext();) {
        Map.Entry bucket = (Map.Entry) bit.next();
        buckets.put(bucket.getKey(), new long[] {((long[]) bucket.getValue())[0]});
      }
      this.valuesByKeyId.put(entry.getKey(), buckets);
    }
    if (clear) {
      source.valuesByKeyId.clear();
    }
  }

  /**
   * Adds value to the bucket key under the store's current key bytes. A key id never holds more
   * than the store's groupSize buckets: a value for a new bucket beyond that is dropped.
   */
  void addRaw(long key, long value) {
    store.lock.writeLock().lock();
    try {
      if (store.cachedIndex == null) {
        store.cachedIndex = store.internKey(store.snapshotBytes);
      }
      Map buckets = (Map) valuesByKeyId.get(store.cachedIndex);
      if (buckets == null) {
        buckets = new HashMap();
        valuesByKeyId.put(store.cachedIndex, buckets);
      }
      Long bucketKey = Long.valueOf(key);
      long[] sum = (long[]) buckets.get(bucketKey);
      if (sum != null) {
        sum[0] += value;
      } else if (buckets.size() < store.groupSize) {
        buckets.put(bucketKey, new long[] {value});
      }
    } finally {
      store.lock.writeLock().unlock();
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(groupKeyId).append(':');
    for (Iterator it = valuesByKeyId.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      sb.append(" key ").append(entry.getKey()).append(" {");
      for (Iterator bit = ((Map) entry.getValue()).entrySet().iterator(); bit.hasNext();) {
        Map.Entry bucket = (Map.Entry) bit.next();
        sb.append(bucket.getKey()).append('=').append(((long[]) bucket.getValue())[0]);
        if (bit.hasNext()) {
          sb.append(", ");
        }
      }
      sb.append('}');
    }
    return sb.toString();
  }
}
