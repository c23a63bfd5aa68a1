/*
 * Concrete aliased counter whose override only widens addAliased to public, so callers can add a
 * value under an aliased key.
 */
package unnamed;

public final class AliasedCounter extends AbstractAliasedCounter {
    AliasedCounter(CounterStore counterStore, String name, AliasFunction alias){
        super(counterStore, name, alias);
    }

    AliasedCounter(CounterStore counterStore, AliasedCounter rawGauge, boolean swap){
        super(counterStore, rawGauge, swap);
    }

    @Override
    public void addAliased(long key, long value) {
        super.addAliased(key, value);
    }
}
