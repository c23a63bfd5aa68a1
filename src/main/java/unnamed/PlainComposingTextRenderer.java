/*
 * Builds composing text as a plain String from the renderer callbacks, which run in the order
 * startSegment, appendSegment, then tokens. Type-0 segments collect their tokens and append the
 * whole converted segment string with English case fixed once the segment's token count is
 * reached. Other segments append each token or input unit directly. A space follows text that
 * ended in language 0, and apostrophe separators start after the first directly appended token or
 * input unit.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.AbstractComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.InputUnitInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.SegmentInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.TokenInfo;

import java.util.LinkedList;
import java.util.List;

public final class PlainComposingTextRenderer
    extends AbstractComposingTextRenderer {

  private final StringBuilder composing = new StringBuilder();
  private static final char separatingSpace = ' ';

  // The last token language of the last appended segment, reset to 26.
  // A space is inserted after language 0 before further text.
  private int lastLanguage = 26;

  // Whether to add a separator in the composing text.
  private boolean pendingSeparator;

  // The segment type, set by #startSegment.
  private int mode;

  // The current <code>SegmentInfo</code>.
  private SegmentInfo segment;

  // A list of converted English tokens that may need case correction.
  private List<TokenInfo> pendingTokens = new LinkedList<TokenInfo>();

  // ----------------------------------------------------
  // ComposingTextRenderer methods
  // ----------------------------------------------------

  @Override
  public void reset() {
    composing.setLength(0);
    pendingSeparator = false;
    lastLanguage = 26;
  }

  @Override
  public void appendSegment(SegmentInfo segmentInfo) {
    // Only two English neighbours get a space here. For example, a segment ending in language 0
    // followed by one starting in language 0 yields "ab cd", while 0 followed by 26 adds nothing.
    if (lastLanguage == 0 && segmentInfo.firstTokenLanguage == 0) {
      composing.append(separatingSpace);
    }
    lastLanguage = segmentInfo.lastTokenLanguage;
    segment = segmentInfo;
  }

  @Override
  public int startSegment(int segmentType, boolean isTarget) {
    mode = segmentType;
    // Clears collected tokens and the segment. A type-0 segment therefore needs appendSegment
    // before its first appendToken, or reading segment.tokenCount throws on null.
    pendingTokens.clear();
    segment = null;
    int context;
    // Maps segment types 0, 1 and 2 to contexts 3, 2 and 4; any other type gives 0.
    switch (segmentType) {
      case 0:
        context = 3;
        break;
      case 1:
        context = 2;
        break;
      case 2:
        context = 4;
        break;
      default:
        context = 0;
        break;
    }
    return context;
  }

  @Override
  public void appendToken(TokenInfo tokenInfo) {
    if (mode == 0) {
      // Tokens are copied and held until their count reaches segment.tokenCount. With a tokenCount
      // of 3, the first two calls only collect and the third appends the case-fixed segment
      // string.
      pendingTokens.add(tokenInfo.clone());
      if (pendingTokens.size() == segment.tokenCount) {
        String converted;
        converted =
            EnglishCaseFixer.convertEnglishTokens(
                convertSegmentString(segment.convertedString), pendingTokens);
        composing.append(converted);
        pendingTokens.clear();
      }
      return;
    } else {
      // The space is added once, and setting lastLanguage to 26 keeps later tokens in the segment
      // from adding another.
      if (lastLanguage == 0) {
        composing.append(separatingSpace);
        lastLanguage = 26;
      }
      composing.append(convertTokenString(tokenInfo.isSelected
          ? tokenInfo.string : tokenInfo.confidentString));
      pendingSeparator = true;
    }
  }

  @Override
  public void appendTokenSeparator() {
    // pendingSeparator stays set until reset, so no apostrophe is written before the first
    // directly appended token or input unit.
    if (pendingSeparator) {
      composing.append("'");
    }
  }

  @Override
  public void appendInputUnit(InputUnitInfo inputUnitInfo) {
    if (lastLanguage == 0) {
      composing.append(separatingSpace);
      lastLanguage = 26;
    }
    composing.append(convertInputUnitString(inputUnitInfo.confidentString));
    pendingSeparator = true;
  }

  @Override
  public CharSequence getComposingText() {
    return composing.toString();
  }

  @Override
  public int getComposingTextLength() {
    return composing.length();
  }
}
