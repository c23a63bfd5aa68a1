/*
 * Base for counters that pass each key through an AliasFunction before adding, so nearby keys pool
 * into one bucket; copies reuse the source's function.
 */
package unnamed;

public class AbstractAliasedCounter extends BaseCounter{
    final AliasFunction aliaser;

    protected void addAliased(long key, long value) {
        addRaw(aliaser.alias(key), value);
    }

    protected AbstractAliasedCounter(CounterStore counterStore, String name, AliasFunction alias){
        super(counterStore, name);
        this.aliaser = alias;
    }

    protected AbstractAliasedCounter(CounterStore counterStore, AbstractAliasedCounter aliasedCounter, boolean swap){
        super(counterStore, aliasedCounter, swap);
        this.aliaser = aliasedCounter.aliaser;
    }
}
