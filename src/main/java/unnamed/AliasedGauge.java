/*
 * Aliased counter type that is built only by copying another AliasedGauge.
 */
package unnamed;

public final class AliasedGauge extends AbstractAliasedCounter {
    AliasedGauge(CounterStore counterStore, AliasedGauge counter, boolean swap){
        super(counterStore, counter, swap);
    }
}
