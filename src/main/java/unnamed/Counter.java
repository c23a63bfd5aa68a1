/*
 * Unkeyed counter: add records every value under the single raw key 0, and copies are made through
 * the store.
 */
package unnamed;

public final class Counter extends BaseCounter {

    Counter(CounterStore counterStore, String name) {
        super(counterStore, name);
    }

    Counter(CounterStore counterStore, Counter counter, boolean clear) {
        super(counterStore, counter, clear);
    }

    public void add(long value) {
        addRaw(0, value);
    }
}
