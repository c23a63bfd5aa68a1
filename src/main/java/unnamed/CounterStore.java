/*
 * Keeps named counters in a TreeMap and interns byte-array keys to sequential ids, guarding both
 * with one read-write lock. Lookups create or return counters by name under the write lock. copy()
 * takes the write lock, hands the current counters and key index to a new store, and leaves this
 * one empty with a fresh timestamp. export() logs a CounterSnapshot for each key of that copy.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A thread-safe store of named counters. Each call of export() atomically snapshots the store,
 * resets its counters and logs the snapshot once per key.
 */
public final class CounterStore {
    static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Compares keys by content, so equal bytes in distinct arrays map to the same id.
     */
    private static final Comparator keyComparator = new ByteArrayComparator();
    /**
     * With divisor 1, every key is its own bucket.
     */
    private static AliasFunction defaultAlias = new ModuloAlias(1);

    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    Map counters = new TreeMap();
    byte[] snapshotBytes = null;
    Integer cachedIndex = null;
    /**
     * Maps each byte-array key to an id, with ids assigned in order of first sight.
     */
    TreeMap keyIndex = new TreeMap(keyComparator);
    int pendingCount = 0;
    private final String name;
    private final ClearcutLogger factory;
    final int groupSize;
    private final Clock clock;
    /**
     * Start of the current interval; it becomes each snapshot's version.
     */
    long lastTimestamp;

    /**
     * Rebuilds a counter as the same concrete type bound to this store; any other type throws
     * IllegalArgumentException.
     */
    BaseCounter copyCounter(BaseCounter baseCounter, boolean clear) {
        if (baseCounter instanceof Counter) return new Counter(this, (Counter) baseCounter, clear);
        else if (baseCounter instanceof AliasedGauge)
            return new AliasedGauge(this, (AliasedGauge) baseCounter, clear);
        else if (baseCounter instanceof IntervalCounter)
            return new IntervalCounter(this, (IntervalCounter) baseCounter, clear);
        else if (baseCounter instanceof AliasedCounter)
            return new AliasedCounter(this, (AliasedCounter) baseCounter, clear);
        else if (baseCounter instanceof SimpleCounter)
            return new SimpleCounter(this, (SimpleCounter) baseCounter, clear);
        throw new IllegalArgumentException("Unkown counter type: " + baseCounter);
    }

    public Counter createCounter(String name) {
        // The write lock is reentrant, so getCounter can call this while already holding it.
        lock.writeLock().lock();
        try {
            return new Counter(this, name);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public AliasedCounter createAliasedCounter(String name, AliasFunction aliasFunction) {
        lock.writeLock().lock();
        try {
            return new AliasedCounter(this, name, aliasFunction);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public ExportResult export(ApiClient client) {
        CounterStore snapshot = copy();
        ExportResult result = null;
        // Iterates the copy, so counts added during logging go to the emptied original.
        for (byte[] key : (Set<byte[]>) snapshot.keyIndex.keySet()) {
            ExtensionBytes payload = snapshot.viewFor(key);
            result = snapshot.factory.newEvent(payload).setUploadAccount(snapshot.name).log(client);
        }
        return result;
    }

    public CounterStore(ClearcutLogger factory, String name, int groupSize) {
        this(factory, name, groupSize, Clocks.systemClock());
    }

    public CounterStore(ClearcutLogger factory, String name, int groupSize, Clock clock) {
        Preconditions.checkNotNull(factory);
        Preconditions.checkNotNull(name);
        // groupSize must be at least 2.
        Preconditions.checkArgument(groupSize > 1);
        Preconditions.checkNotNull(clock);
        this.factory = factory;
        this.name = name;
        this.groupSize = groupSize;
        this.clock = clock;
        this.lastTimestamp = this.clock.now();
    }

    private CounterStore(CounterStore counterStore, boolean clear) {
        this(counterStore.factory, counterStore.name, counterStore.groupSize, counterStore.clock);
        // Clearing mutates the source, so it needs the write lock; a plain copy only reads.
        Lock l = clear ? counterStore.lock.writeLock() : counterStore.lock.readLock();
        l.lock();
        try {
            pendingCount = counterStore.pendingCount;
            // The array reference is shared, not copied.
            snapshotBytes = counterStore.snapshotBytes;
            cachedIndex = counterStore.cachedIndex;
            lastTimestamp = counterStore.lastTimestamp;
            counters = new TreeMap();
            if (clear) {
                for (Map.Entry entry : (Set<Map.Entry>) counterStore.counters.entrySet()) {
                    counters.put(entry.getKey(), copyCounter((BaseCounter) entry.getValue(), clear));
                }
                // Swaps the indexes: the copy keeps the original ids its counters refer to, and
                // the source gets the empty index built by this(...).
                TreeMap newIndex = keyIndex;
                keyIndex = counterStore.keyIndex;
                counterStore.keyIndex = newIndex;
                counterStore.counters.clear();
                // The source starts a new interval with no pending count, no cached index and the
                // timestamp set to now.
                counterStore.pendingCount = 0;
                counterStore.cachedIndex = null;
                counterStore.lastTimestamp = this.clock.now();
            } else {
                for (Map.Entry entry :
                     (Set<Map.Entry>) counterStore.counters.entrySet()) {
                    counters.put(entry.getKey(), copyCounter((BaseCounter) entry.getValue(), clear));
                }
                // A non-clearing copy duplicates the entries, but the key byte arrays themselves
                // are shared.
                keyIndex.putAll(counterStore.keyIndex);
            }
        } finally {
            l.unlock();
        }
    }

    /**
     * Returns the existing id or assigns the next one; with keys a and b interned, a new key c
     * gets 2.
     */
    Integer internKey(byte[] key) {
        Integer keyId = (Integer) keyIndex.get(key);
        if (keyId == null) {
            keyId = keyIndex.size();
            keyIndex.put(key, keyId);
        }
        return keyId;
    }

    public ExtensionBytes viewFor(byte[] key) {
        return createView(key);
    }

    public CounterStore copy() {
        return new CounterStore(this, true);
    }

    public AliasedCounter getDefaultAliasedCounter(String name) {
        return getAliasedCounter(name, defaultAlias);
    }

    CounterSnapshot createView(byte[] key) {
        return new CounterSnapshot(this, key);
    }

    public Counter getCounter(String name) {
        lock.writeLock().lock();
        try {
            BaseCounter baseCounter = (BaseCounter) counters.get(name);
            // Creates the counter on first use; the nested call reenters the write lock.
            if (baseCounter == null) return createCounter(name);
            try {
                // A same-named counter of another type fails this cast.
                return (Counter) baseCounter;
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("another type of counter exists with name: " + name);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public AliasedCounter getAliasedCounter(String name, AliasFunction aliasFunction) {
        lock.writeLock().lock();
        try {
            BaseCounter baseCounter = (BaseCounter) counters.get(name);
            if (baseCounter == null) return createAliasedCounter(name, aliasFunction);
            try {
                AliasedCounter aliasedCounter = (AliasedCounter) baseCounter;
                // The requested function must equal the stored one; for ModuloAlias that means the
                // same divisor.
                if (!aliasFunction.equals(aliasedCounter.aliaser)) {
                    throw new IllegalArgumentException("alias mismatch: " + name);
                }
                return aliasedCounter;
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("another type of counter exists with name: " + name);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The read lock lets toString run alongside other readers, but not during copy or
        // creation.
        lock.readLock().lock();
        try {
            sb.append("{");
            for (Map.Entry entry : (Set<Map.Entry>) keyIndex.entrySet()) {
                // Keys are decoded with the platform default charset.
                sb.append(entry.getKey() == null ? "null" : new String((byte[]) entry.getKey()));
                sb.append(", ");
            }
            sb.append("}\n");
            for (BaseCounter counter : (Collection<BaseCounter>) counters.values()) {
                sb.append(counter.toString());
                sb.append("\n");
            }
        } finally {
            lock.readLock().unlock();
        }
        return sb.toString();
    }
}
