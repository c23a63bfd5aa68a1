package unnamed;

/**
 * This class is used to track text appended by {@link #appendText} to a string buffer.
 * {@link #endsWithLatinTail} return true iff current string buffer ends with
 * a reasonably short latin tail following ideographic characters.
 */
public final class MixedTextTracker {
  /* Ideographic types for {@code Character.UnicodeBlock}. */
  private final static int NONE_IDEOGRAPHIC = 0;  // non-Chinese characters
  /**
   * MAX_TAIL_LENGTH is indexed by these values, so they must stay 0, 1 and 2.
   */
  private final static int HAN_IDEOGRAPHIC  = 1;  // Characters in Chinese
  private final static int LATIN_IDEOGRAPHIC = 2; // Characters in Latin

  /* The maximum tail length per character type. */
  private final static int[] MAX_TAIL_LENGTH = {0, 5, 20};

  private final StringBuilder buffer = new StringBuilder();
  private boolean isTailSeekDone = false;
  private int tailCharType = NONE_IDEOGRAPHIC;

  /**
   * Appends a string to the buffer and reset the tail.
   */
  public void appendText(String s) {
    // Marks the tail stale; the next getText or endsWithLatinTail recomputes it and may trim the
    // buffer.
    isTailSeekDone = false;
    buffer.append(s);
  }

  /**
   * Returns what is in the buffer so far.
   */
  public String getText() {
    // Trims the buffer first, so the result is only the current tail, not everything appended.
    if (!isTailSeekDone) {
      computeTail();
    }
    return buffer.toString();
  }

  /** 
   * Clears the buffer and resets its state. 
   */
  public void reset() {
    buffer.setLength(0);
    isTailSeekDone = false;
    tailCharType = NONE_IDEOGRAPHIC;
  }

  public boolean endsWithLatinTail() {
    if (!isTailSeekDone) {
      computeTail();
    }
    return tailCharType == LATIN_IDEOGRAPHIC;
  }

  private void computeTail() {
    isTailSeekDone = true;
    int codePoint, charCount;
    // Marks the end of the buffer; tailLength walks backwards from it.
    int tailStart = buffer.length();
    int tailLength = tailStart;
    int currentType = NONE_IDEOGRAPHIC;
    int type;

    // An empty buffer skips the loop and leaves the type NONE_IDEOGRAPHIC.
    while (tailLength > 0) {
      codePoint = buffer.codePointBefore(tailLength);
      charCount = Character.charCount(codePoint);
      Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
      if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
          block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
          block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) {
        type = HAN_IDEOGRAPHIC;
      } else if ((codePoint >= 'A' && codePoint <= 'Z') ||
                 (codePoint >= 'a' && codePoint <= 'z')) {
        type = LATIN_IDEOGRAPHIC;
      } else {
        type = NONE_IDEOGRAPHIC;
      }
      // If the code point type changes from Latin to non-Latin or vice versa,
      // or if it is outside of CJK or Latin range or if the tail length exceeds
      // max length for the character type, tail seeking stops and the text
      // before the tail is removed.
      if ((currentType != NONE_IDEOGRAPHIC && currentType != type) ||
          type == NONE_IDEOGRAPHIC || 
          tailStart - tailLength >= MAX_TAIL_LENGTH[type]) {
        // Keeps only the tail from tailLength on. Example: seven Han characters keep the last
        // five; Han followed by "ab" keeps "ab".
        buffer.delete(0, tailLength);
        break;
      }
      // The first accepted character fixes the tail's type; later ones must match it.
      currentType = (currentType == NONE_IDEOGRAPHIC) ? type : currentType;
      // Lengths count UTF-16 chars, so an Extension B character uses two toward the limit.
      tailLength -= charCount;
    }
    // A tail reaching the buffer start is not trimmed and still sets the type.
    tailCharType = currentType;
  }

}
