/*
 * Counter type that is made only by copying an existing IntervalCounter.
 */
package unnamed;

public final class IntervalCounter extends BaseCounter {

    IntervalCounter(CounterStore counterStore, IntervalCounter intervalCounter, boolean swap){
        super(counterStore, intervalCounter, swap);
    }
}
