package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Receives the composing text of the HMM engine piece by piece and renders it. For each segment
 * {@link #startSegment} is called first; its result asks for the segment info (bit 1), the token
 * infos (bit 2) and the input unit infos (bit 4) of that segment, or skips it (0).
 */
public interface IHmmComposingTextRenderer {

  /** Information about a segment of the composing text. */
  public static class SegmentInfo {
    public String convertedString;
    public int tokenCount;
    public int firstTokenLanguage;
    public int lastTokenLanguage;
    public boolean isConverted;
    public boolean isTargeted;
    public boolean isTokenFullyMatched;
  }

  /**
   * Information about a token of the composing text. The same object is refilled for each token,
   * so a renderer that keeps one keeps a {@link #clone}.
   */
  public static class TokenInfo implements Cloneable {
    public String string;
    public String confidentString;
    public String normalizedString;
    public int language;
    public boolean isConfident;
    public boolean isSelected;
    public boolean isTargeted;
    public InputType inputType;

    @Override
    public TokenInfo clone() {
      try {
        return (TokenInfo) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new AssertionError(e);
      }
    }

    @Override
    public String toString() {
      return "TokenInfo{string=" + string + ", confidentString=" + confidentString
          + ", normalizedString=" + normalizedString + ", language=" + language
          + ", isConfident=" + isConfident + ", isSelected=" + isSelected
          + ", isTargeted=" + isTargeted + ", inputType=" + inputType + "}";
    }
  }

  /** Information about an input unit of the composing text. */
  public static class InputUnitInfo {
    public String string;
    public String confidentString;
    public boolean isConfident;
  }

  /** Clears what was rendered so far. */
  void reset();

  /**
   * Starts a segment of the given type (0 converted, 1 convertible, 2 neither) and returns the
   * flags of the information wanted for it.
   */
  int startSegment(int segmentType, boolean isTargeted);

  void appendSegment(SegmentInfo segmentInfo);

  void appendToken(TokenInfo tokenInfo);

  void appendTokenSeparator();

  void appendInputUnit(InputUnitInfo inputUnitInfo);

  CharSequence getComposingText();

  int getComposingTextLength();
}
