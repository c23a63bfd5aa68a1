package unnamed;

/**
 * Converts input string to full-width string.
 */
public class FullWidthConverter {

    private final QuotePairTracker charConverter = new QuotePairTracker();

    /**
     * Convert input string to full-width string.
     */
    public String convert(String input) {
        // Walks by code point so surrogate pairs stay intact. Empty input gives an empty string.
        int len = input.length();
        int[] codePoints = new int[input.codePointCount(0, len)];
        int offset = 0;
        int codePointIndex = 0;
        while (offset < len) {
            final int codePoint = input.codePointAt(offset);
            // Each code point is mapped first, then passed to the quote tracker, whose state
            // persists across convert calls until reset.
            codePoints[codePointIndex] = charConverter.pairQuote(convertCodePoint(codePoint));
            offset += Character.charCount(codePoint);
            ++codePointIndex;
        }
        // Only the filled positions of codePoints are used
        return new String(codePoints, 0, codePointIndex);
    }

    public int convertCodePoint(int codePoint) {
        return FullWidthMapper.toFullWidth(codePoint);
    }

    /**
     * Resets the conversion state. Call this after each commit.
     */
    public void reset() {
        charConverter.reset();
    }
}
