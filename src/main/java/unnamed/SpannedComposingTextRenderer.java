package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.google.android.apps.inputmethod.libs.hmm.AbstractComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.InputUnitInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.SegmentInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.TokenInfo;
import com.google.android.apps.inputmethod.libs.hmm.InputType;

import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of {@link AbstractComposingTextRenderer} that styles
 * selected, unconfident and source tokens as well as input units, and inserts
 * spaces between tokens.
 * <p>
 * An underline may be added to the string returned by
 * {@link #getComposingText} according to the {@code showUnderline} parameter
 * supplied in the constructor.
 */
public final class SpannedComposingTextRenderer
    extends AbstractComposingTextRenderer {

  private static final CharacterStyle underline = new UnderlineSpan();

  /**
   * The resulting composing text, which may or may not be underlined, depending on the constructor
   * parameter.
   */
  private SpannableStringBuilder composing;
  private final CharacterStyle selectedStyle;
  private final CharacterStyle unconfidentStyle;
  private final CharacterStyle inputUnitStyle;

  /** The style of confident source tokens. */
  private final CharacterStyle sourceStyle = new UnderlineSpan();

  private final boolean showUnderline;

  /**
   * The current style, always created by wrapping one of the styles above with
   * {@link CharacterStyle#wrap}, or {@code null}.
   */
  private CharacterStyle currentSpan;

  /**
   * The start index of the styled region. Valid only when {@link #currentSpan} is set. See
   * {@link SpannableStringBuilder#setSpan} for the semantic.
   */
  private int spanStart;

  /**
   * The kind of the current style: 1 for selected, 2 for unconfident, 3 for source tokens,
   * and 0 otherwise.
   */
  private int spanKind;


  /**
   * The language used to decide on a separator at the start of a segment, reset to 26.
   */
  private int lastLanguage = 26;

  /** The language of the last appended token, reset to 26. */
  private int prevLanguage = 26;

  /** Whether a token or input unit was appended since the last segment. */
  private boolean hasToken;


  private int prevSegment = -1;
  private int currentSegment = -1;

  /** Set when a segment of type 1 starts, cleared by its first token. */
  private boolean pendingSegmentStart = false;

  /** The input type of the last appended token or segment. */
  private InputType lastInputType = InputType.SOURCE_INPUT_UNIT;

  /** The current <code>SegmentInfo</code>. */
  private SegmentInfo segment;

  /**
   * A list of converted English tokens that may need case correction.
   */
  private List<TokenInfo> pendingTokens = new LinkedList<TokenInfo>();

  /**
   * Creates a new instance that shows {@code selectedStyle},
   * {@code inputUnitStyle}, and {@code unconfidentStyle} according to passed-
   * in {@link TokenInfo}s and {@link InputUnitInfo}s.
   *
   * @param showUnderline Whether we show underline for the entire text.
   * @param context A {@link Context} used for getting the styles.
   */
  public SpannedComposingTextRenderer(Context context, boolean showUnderline) {
    Resources resources = context.getResources();
    selectedStyle = new BackgroundColorSpan(
        resources.getColor(ResourceIdsGroupB.secondId));
    inputUnitStyle = new BackgroundColorSpan(
        resources.getColor(ResourceIdsGroupB.thirdId));

    // resolve unconfidentstyle
    TypedArray typedArray = context.obtainStyledAttributes(
        new int[] {ResourceAttrIds.attrId});
    // The theme attribute overrides the resource color. The TypedArray must be recycled after
    // reading.
    unconfidentStyle =
        new ForegroundColorSpan(typedArray.getColor(
            0,
            resources.getColor(ResourceIdsGroupB.firstId)));
    typedArray.recycle();
    this.showUnderline = showUnderline;
    // reset creates composing; without this call the field would stay null.
    reset();
  }

  // ----------------------------------------------------
  // ComposingTextRenderer methods
  // ----------------------------------------------------

  @Override
  public void reset() {
    composing = new SpannableStringBuilder();
    currentSpan = null;
    spanStart = 0;
    spanKind = 0;

    hasToken = false;
    lastLanguage = 26;
    prevLanguage = 26;
    lastInputType = InputType.SOURCE_INPUT_UNIT;
    pendingSegmentStart = false;
    prevSegment = -1;
    currentSegment = -1;
  }

  /** Whether the previous segment was of type 0. */
  private boolean wasSourceSegment() {
    return (prevSegment == 0);
  }

  /** Whether the current segment is of type 0. */
  private boolean isSourceSegment() {
    return (currentSegment == 0);
  }

  @Override
  public int startSegment(int segmentType, boolean hasCompleteSegment) {
    prevSegment = currentSegment;
    currentSegment = segmentType;
    // A style run never continues into a segment of a different type.
    if (prevSegment != segmentType) {
      currentSpan = null;
    }

    int context;
    switch (segmentType) {
      case 0:
        context = 3;
        break;
      case 1:
        // The first token of a type-1 segment decides its separator with needsSeparator, using the
        // token's own language and input type.
        pendingSegmentStart = true;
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

  /**
   * Decides whether a separator needs to be inserted between the last
   * appended text and the one to append.
   *
   * <p>A separator is always inserted between two English (language 0) tokens
   * and never between two target tokens. Otherwise it is inserted when the last
   * language is not 26 and neither segment is a source segment, or when an
   * English token of a source segment is followed by a non-English one outside
   * a source segment.
   *
   * @param lastTargetLanguage The last target language.
   * @param wasSourceToken Whether the previous segment was a source segment.
   * @param firstTargetLanguage The first target language.
   * @param isSourceToken Whether the current segment is a source segment.
   * @param lastInput Last appended input type.
   * @param currentInput Input type to be appended now.
   * @return {@code true} if separator must be inserted
   *
   */
  private static boolean needsSeparator(int lastTargetLanguage,
                                        boolean wasSourceToken, int firstTargetLanguage, boolean isSourceToken,
                                        InputType lastInput, InputType currentInput) {
    // Examples: last 0 and first 0 gives true. Last 26 with no source segment gives false. Last 0
    // from a source segment, followed by a non-source segment starting in language 5, gives true.
    // Last 3 with neither segment a source gives true, unless both inputs are target tokens.
    if (lastTargetLanguage == 0 && firstTargetLanguage == 0) {
      return true;
    } else if (lastInput == InputType.TARGET_TOKEN && currentInput == InputType.TARGET_TOKEN) {
      return false;
    } else if ((lastTargetLanguage == 26 || wasSourceToken || isSourceToken)
        && (lastTargetLanguage != 0
        || firstTargetLanguage == 0
        || !wasSourceToken
        || isSourceToken)) {
      return false;
    }
    return true;
  }

  @Override
  public void appendSegment(SegmentInfo segmentInfo) {
    // No apostrophe is written until this segment's first token or input unit.
    hasToken = false;
    if (needsSeparator(lastLanguage, wasSourceSegment(),
        segmentInfo.firstTokenLanguage, isSourceSegment(), lastInputType,
        InputType.TARGET_TOKEN)) {
      composing.append(" ");
    }

    // The next separator is decided from this segment's last language. Marking the input as
    // TARGET_TOKEN leaves a following target token unspaced unless both are English.
    lastLanguage = segmentInfo.lastTokenLanguage;
    lastInputType = InputType.TARGET_TOKEN;
    segment = segmentInfo;
  }

  @Override
  public void appendToken(TokenInfo tokenInfo) {
    // Type-0 tokens are buffered until segment.tokenCount have arrived. Then the case-fixed
    // segment string is appended without setting a span.
    if (currentSegment == 0) {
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
      int spanEnd, tokenEnd;
      // spanEnd is the length before any space is added, so a new selected run covers that space;
      // other runs start after it.
      spanEnd = tokenEnd = composing.length();
      if (pendingSegmentStart) {
        if (needsSeparator(
            lastLanguage,
            wasSourceSegment(),
            tokenInfo.language,
            isSourceSegment(),
            lastInputType,
            tokenInfo.inputType)) {
          composing.append(" ");
        }
        lastLanguage = tokenInfo.language;
        pendingSegmentStart = false;
      } else if (!(prevLanguage == 0 && tokenInfo.language == 0) &&
          !(lastInputType == InputType.TARGET_TOKEN
          && tokenInfo.inputType == InputType.TARGET_TOKEN)) {
        composing.append(" ");
      }
      prevLanguage = tokenInfo.language;
      lastInputType = tokenInfo.inputType;
      hasToken = true;
      tokenEnd = composing.length();

      // A token of the same kind extends the current run: the span keeps its start and is re-set
      // to the new end.
      if (tokenInfo.isSelected) {
        if (currentSpan == null || spanKind != 1) {
          // A fresh wrapper is needed for each run, because a span object holds only one range in
          // a Spannable and calling setSpan on it again moves that range.
          currentSpan = CharacterStyle.wrap(selectedStyle);
          spanKind = 1;
          spanStart = spanEnd;
        }
      } else if (!tokenInfo.isConfident) {
        if (currentSpan == null || spanKind != 2) {
          currentSpan = CharacterStyle.wrap(unconfidentStyle);
          spanKind = 2;
          spanStart = tokenEnd;
        }
      } else {
        if (tokenInfo.inputType == InputType.SOURCE_TOKEN) {
          if (currentSpan == null || spanKind != 3) {
            currentSpan = CharacterStyle.wrap(sourceStyle);
            spanKind = 3;
            spanStart = tokenEnd;
          }
        } else if (currentSpan != null) {
          currentSpan = null;
          spanKind = 0;
        }
      }

      composing.append(convertTokenString(tokenInfo.isSelected
          ? tokenInfo.string : tokenInfo.confidentString));

      // setSpan on an already attached span moves it, so the run grows to cover the appended text.
      if (currentSpan != null) {
        composing.setSpan(currentSpan, spanStart, composing.length(),
            Spanned.SPAN_COMPOSING);
      }
    }
  }

  @Override
  public void appendTokenSeparator() {
    if (hasToken) {
      // The apostrophe joins the current style run.
      composing.append("'");

      if (currentSpan != null) {
        composing.setSpan(currentSpan, spanStart, composing.length(),
            Spanned.SPAN_COMPOSING);
      }
    }
  }

  @Override
  public void appendInputUnit(InputUnitInfo inputUnitInfo) {
    // The local spanStart shadows the field; the field changes only when a new input-unit run
    // starts.
    int spanStart = composing.length();
    composing.append(convertInputUnitString(inputUnitInfo.confidentString));
    hasToken = true;

    // An input unit extends whatever run is active, whether token or input unit, and leaves
    // spanKind as it is.
    if (currentSpan == null) {
      currentSpan = CharacterStyle.wrap(inputUnitStyle);
      this.spanStart = spanStart;
    }
    composing.setSpan(currentSpan, this.spanStart, composing.length(),
        Spanned.SPAN_COMPOSING);
  }

  @Override
  public CharSequence getComposingText() {
    // The same underline span is moved to the full length on each call. The live builder is
    // returned, and reset replaces it with a new one.
    if (showUnderline) {
      composing.setSpan(underline, 0, composing.length(),
          Spanned.SPAN_COMPOSING);
    }
    return composing;
  }

  @Override
  public int getComposingTextLength() {
    return composing.length();
  }
}
