/*
 * Maps a counter key to the bucket key it is recorded under.
 */
package unnamed;

public interface AliasFunction {
    public long alias(long key);
}
