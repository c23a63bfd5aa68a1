/*
 * Hands out successive bit patterns from a CombinationTable, shifted into a window of n bits that
 * starts at bit shift, and throws once a pattern leaves that window.
 */
package unnamed;

final class StateRange
{
    private long rangeMask;
    private CombinationTable generator;
    private int shift;
    private int nextIndex;
    
    StateRange(final int n, final int shift) {
        // Subtraction binds tighter than <<, so for n 4 and shift 24 the mask covers bits 24 to
        // 27.
        this.rangeMask = ((1L << n) - 1L << shift);
        this.generator = new CombinationTable(n, n / 2);
        this.shift = shift;
    }
    
    // Returns the next bit combination, shifted into this range.
    long next() {
        final CombinationTable generator = this.generator;
        final int nextIndex = this.nextIndex;
        this.nextIndex = nextIndex + 1;
        // The cast applies before the shift, so the shift happens in 64 bits, which matters for
        // windows at bit 32 or above, such as the language window at 34.
        final long n = (long) generator.getCombination(nextIndex) << this.shift;
        if ((this.rangeMask & n) != n) {
            throw new RuntimeException("Generated state exeed its predefined range!");
        }
        return n;
    }
}
