package unnamed;

import android.util.SparseIntArray;

/**
 * Punctuation full width mapper.
 *
 */
public final class PunctuationWidthMapper extends FullWidthConverter {

  /**
   * Map from the 6 punctuation keys from half width to full width
   * (in many cases it's a different symbol): $ . < > \ ^
   */
  private static final SparseIntArray fullWidthMap = new SparseIntArray();

  static {
    // Keys are added in ascending ASCII order, the order append handles fastest.
    fullWidthMap.append('$', 0xFFE5);
    fullWidthMap.append('.', 0x3002);
    fullWidthMap.append('<', 0x300A);
    fullWidthMap.append('>', 0x300B);
    fullWidthMap.append('\\', 0x3001);
    fullWidthMap.append('^', 0x2026);
  }

  @Override
  public int convertCodePoint(int c) {
    // full-width in fullWidthMap take precedence over mapping for ASCII.
    int fullWidthChar = fullWidthMap.get(c);
    // SparseIntArray.get returns 0 for a missing key, so 0 means not in this table and the general
    // mapper decides.
    if (fullWidthChar <= 0) {
      fullWidthChar = FullWidthMapper.toFullWidth(c);
    }
    return fullWidthChar;
  }
}
