/*
 * Buckets keys to multiples of a positive divisor. Equality and hash follow the divisor, so the
 * store accepts any instance with the same value.
 */
package unnamed;

public final class ModuloAlias implements AliasFunction {
    private int alias;

    public ModuloAlias(int alias) {
        if (alias <= 0) {
            throw new IllegalArgumentException("bad alias: " + alias);
        } else {
            this.alias = alias;
        }
    }

    @Override
    public long alias(long value) {
        // Truncates toward zero: with divisor 10, 37 maps to 30 and -37 maps to -30.
        return value / alias * alias;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        else if (!(other instanceof ModuloAlias)) return false;
        ModuloAlias ma = (ModuloAlias) other;
        if (alias != ma.alias) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return alias;
    }
}
