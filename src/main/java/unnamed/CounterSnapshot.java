/*
 * Builds a read-only view of one interned key across a store's counters and serializes it. The
 * constructor resolves the key to its id and collects every counter that holds values for that id.
 * toProto then turns each of those counters into a Group, tagged with a hash of its group key and
 * holding one Range per stored entry, and stamps the envelope with the store's last timestamp.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class CounterSnapshot implements ExtensionBytes {
    private CounterStore owner;
    private final byte[] key;
    private final Integer keyId;
    private final ArrayList matchingCounters;

    public Group snapshotOf(BaseCounter counter) {
        // These are the values for this key id: map keys become range starts, and the first slot
        // of each long[] becomes the range end.
        Map keyValue = (Map) counter.valuesByKeyId.get(keyId);
        Group group = new Group();
        group.count = hashKey(counter.groupKeyId);
        group.ranges = new Range[keyValue.size()];
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) keyValue.entrySet()) {
            Range range = new Range();
            range.start = (Long) entry.getKey();
            range.end = ((long[]) entry.getValue())[0];
            group.ranges[i] = range;
            ++i;
        }
        return group;
    }

    CounterSnapshot(CounterStore counterStore, byte[] key) {
        this.owner = counterStore;
        this.key = key;
        // The lookup uses the index's byte-content comparator, and an unknown key yields a null
        // id.
        this.keyId = (Integer) counterStore.keyIndex.get(this.key);
        this.matchingCounters = countersFor(keyId);
    }

    private ArrayList countersFor(Integer keyId) {
        ArrayList values = new ArrayList(owner.counters.size());
        for (BaseCounter baseCounter : (Collection<BaseCounter>) owner.counters.values()) {
            if (baseCounter.valuesByKeyId.containsKey(keyId)) {
                values.add(baseCounter);
            }
        }
        return values;
    }

    public long hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes(CounterStore.UTF_8));
            // The first eight bytes of the MD5 digest, read big-endian, form the hash.
            return ByteBuffer.wrap(digest.digest()).getLong();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public Envelope toProto() {
        Envelope envelope = new Envelope();
        envelope.version = owner.lastTimestamp;
        // A null key leaves the signature unset.
        if (key != null) envelope.signature = key;
        envelope.groups = new Group[matchingCounters.size()];
        int i = 0;
        for (BaseCounter baseCounter : (ArrayList<BaseCounter>) matchingCounters) {
            envelope.groups[i] = snapshotOf(baseCounter);
            ++i;
        }
        return envelope;
    }

    @Override
    public byte[] toByteArray(){
        return ProtoMessage2.toByteArray(toProto());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CounterSnapshot)) return false;

        CounterSnapshot counterSnapshot = (CounterSnapshot) o;
        // Compares freshly built protos, so the result follows the counters' current contents.
        return toProto().equals(counterSnapshot.toProto());
    }

    @Override
    public int hashCode() {
        // Constant, so snapshots that are equal by proto content always share a hash.
        return 1;
    }

    @Override
    public String toString() {
        return toProto().toString();
    }
}
