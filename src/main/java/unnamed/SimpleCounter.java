/*
 * Counter type that is created only as a copy of another SimpleCounter.
 */
package unnamed;

public final class SimpleCounter extends BaseCounter {
    SimpleCounter(CounterStore counterStore, SimpleCounter simpleCounter, boolean clear) {
        super(counterStore, simpleCounter, clear);
    }
}
