/*
 * Remembers, for each quote pair, the last quote passed through pairQuote. Typing the same opening
 * quote twice therefore yields an opening quote and then a closing one. Any other character passes
 * through unchanged, and reset clears every pair.
 */
package unnamed;

public final class QuotePairTracker {
    /**
     * Each row is an (opening, closing) pair of code points. openQuotes holds the last quote seen
     * for the row at the same index, with 0 meaning none.
     */
    private static final int[][] QUOTE_PAIRS = new int[][]{new int[]{8216, 8217}, new int[]{8220, 8221}, new int[]{12300, 12301}, new int[]{12302, 12303}};
    private final int[] openQuotes = new int[QUOTE_PAIRS.length];

    // An opening quote that follows an unclosed opening quote of the same pair becomes the closing quote.
    public int pairQuote(int quote) {
        for (int qIdx = 0; qIdx < QUOTE_PAIRS.length; qIdx++) {
            int[] chars = QUOTE_PAIRS[qIdx];
            if (chars[0] == quote) {
                // Trace for row 0: the first opening quote passes through and is remembered. A
                // second opening quote is swapped for the closing one, which is then remembered. A
                // third opening quote passes through again.
                if (this.openQuotes[qIdx] == quote) {
                    quote = chars[1];
                }
                this.openQuotes[qIdx] = quote;
                return quote;
            } else if (chars[1] == quote) {
                this.openQuotes[qIdx] = quote;
                return quote;
            }
        }
        return quote;
    }

    public void reset() {
        for (int i = 0; i < this.openQuotes.length; i++) {
            this.openQuotes[i] = 0;
        }
    }
}
