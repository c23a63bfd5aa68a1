/*
 * Wraps an HMM decoding engine to run a composing session: it appends key, edge, gesture and
 * handwriting input, keeps candidate and token-candidate lists current, and renders the composing
 * text. Before the first input of a session, the text before the cursor is appended one code point
 * at a time as target tokens and its range is selected; mTextBeforeCursorEndIndex then marks where
 * user input begins, and most queries skip segments that start before it. Most edits end in
 * update(), which recomputes mIsComposing and then refills token candidates and candidates over
 * the part not yet converted or selected. Two range histories record candidate conversions and
 * token selections so they can be undone last-in-first-out, and when a selection ends inside the
 * last bulk input range, that input is re-entered through the delegate's filtered pointer. If a
 * delegate is set, it receives an operation code and a vertex index after appends, separators and
 * selections.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.text.TextUtils;
import android.util.TimingLogger;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.InputUnitInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.SegmentInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.TokenInfo;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CompletionCandidate;
import unnamed.DebugFlags;
import unnamed.IntArrays;
import unnamed.Logger;
import unnamed.Lists;
import unnamed.LongArrays;
import unnamed.TouchInputType;

/**
 * An engine wrapper for unified engine.
 */
public class HmmEngineWrapper implements IHmmEngineWrapper {
  
  /**
   * Score attached to the single-character input that addInputEdge builds from a key.
   */
  private static final float DEFAULT_SCORE = 0f;
  
  /**
   * Upper bound on predictions copied out in getPredictions, even when the engine reports more.
   */
  private static final int MAX_PREDICTION_COUNT = 50;
  /**
   * Returned whenever nothing is being composed: empty text, cursor at 0, marked confident.
   */
  private static final ComposingText EMPTY_COMPOSING_TEXT = new ComposingText("", 0, true);
  private static final TouchInputType[] EMPTY_TOKEN_TYPES = new TouchInputType[0];
  private static final int[] EMPTY_TOKEN_LANGUAGES = new int[0];
  /**
   * Open-ended target range for bulk input when the operation is NEW or no earlier bulk range
   * exists; its bounds equal Short.MAX_VALUE, the open end used by other calls in this class.
   */
  private static final Range MAX_END_RANGE = new Range(32767, 32767);
  /**
   * Engine result that counts as a failed bulk input, and also the sentinel that
   * getLastInputRangeFromComposing returns when it finds no non-empty input unit; deleteInputRange
   * tests for it by identity.
   */
  private static final Range INVALID_RANGE = new Range(-1, -1);
  /**
   * An empty range at vertex 0, which is also treated as a failed bulk input result.
   */
  private static final Range OUT_OF_VERTEX_RANGE = new Range(0, 0);

  /**
   * All segment, token, candidate and separator state lives in this engine; the wrapper only keeps
   * range bookkeeping on top of it and closes the engine in close().
   */
  private final HmmEngineInterface mHmmEngine;
  private IHmmEngineWrapperDelegate mDelegate;

  /**
   * The initial highlighted candidate index when the candidate list is obtained. This is a global
   * index in the engine candidate list. It is immutable once the candidate list is obtained, and
   * set to -1 before it's obtained or if there isn't one.
   */
  private int mInitialHighlightedCandidateIndex = -1;

  /**
   * The current highlighted candidate index. This is a global index in the engine candidate list.
   * It is set according to mInitialHighlightedCandidateIndex initially and changes as candidates
   * are highlighted during the life span of the candidate list. It equals -1 when there is no
   * highlighted candidate.
   */
  private int mHighlightedCandidateIndex = -1;

  /**
   * When false, updateCandidates does nothing, createCandidateIterator returns null and the
   * candidate methods that take a CompletionCandidate throw IllegalArgumentException.
   */
  private boolean mCandidateListEnabled = true;
  /**
   * When false, updateTokenCandidates leaves mTokenCandidates null, getTokenCandidates returns
   * null and selectTokenCandidate does nothing.
   */
  private boolean mTokenCandidateListEnabled = true;

  /**
   * True only while the engine's decoding range reaches past the text before cursor; update() sets
   * it and reset() clears it. Being volatile, a write here is seen by a later isComposing() on
   * another thread.
   */
  private volatile boolean mIsComposing = false;

  /** All selected token ranges in the order of increasing endIndex. */
  private final ArrayList mSelectedTokenRangeHistory = new ArrayList();

  /** All converted segment ranges in the order of increasing endIndex. */
  private final ArrayList mConvertedSegmentRangeHistory = new ArrayList();
  
  /** Data source IDs to create data source indices for the user dictionaries. */
  private final List mUserDictionaryDataIds = new LinkedList();
  
  /** Data source indices for the user dictionaries. Bit is set if the index of
      the array matches a data source index. */
  private final BitSet mUserDictionaryIndices = new BitSet();

  /**
   * Token candidates for the range from getFillTokenCandidateListRange; each payload is the
   * engine's candidate index as an Integer. Null when disabled, not composing, the range is empty
   * or the engine fills nothing.
   */
  private ArrayList mTokenCandidates;

  /**
   * Context text set by setTextBeforeCursor; reset() keeps it, so it is appended again in the next
   * session.
   */
  private String mTextBeforeCursor;
  /**
   * Vertex where user input starts: 0 until selectRangeForTextBeforeCursorIfNecessary fixes the
   * context, then the end of that range. Most queries skip segments starting before it.
   */
  private int mTextBeforeCursorEndIndex;
  /**
   * Set on the first append attempt of a session, even when the context is empty, so the context
   * is appended at most once until reset().
   */
  private boolean mTextBeforeCursorAppended;
  /**
   * Set once the context range has been selected in the engine, so the selection is done at most
   * once per session.
   */
  private boolean mTextBeforeCursorRangeSelected;
  /**
   * When true, a segment separator follows the appended context; reset() clears it while keeping
   * the text.
   */
  private boolean mTextBeforeCursorNeedSeparator;
  
  /**
   * The range of the last bulk input. Set to null if there is none.
   */
  private Range mLastBulkInputRange;
  
  /**
   * Indicates the last selected vertex index of the bulk input.
   * Set to -1 if there is none.
   */
  private int mLastSelectedVertexIndex = -1;
  
  /**
   * The last selected candidate index.
   */
  private int mLastSelectedCandidateIndex;
  
  /**
   * One-element buffer reused for every code point appended by
   * appendCharacterByCharacterAsTargetToken.
   */
  private final ScoredInput[] mSingleScoredInputArray = new ScoredInput[1];

  public HmmEngineWrapper(HmmEngineInterface hmmEngine) {
    mHmmEngine = hmmEngine;
  }

  /**
   * Returns the final element. The list must not be empty, or ArrayList.get throws
   * IndexOutOfBoundsException.
   */
  @SuppressWarnings("unchecked")
  private static final Object last(ArrayList list) {
    return list.get(list.size() - 1);
  }

  /**
   * Removes and returns the final element; the list must not be empty, as with last().
   */
  @SuppressWarnings("unchecked")
  private static final Object removeLast(ArrayList list) {
    return list.remove(list.size() - 1);
  }

  @Override
  public void close() {
    // Clears the wrapper's bookkeeping and the engine state before the engine itself is closed.
    reset();
    mHmmEngine.close();
  }

  @Override
  public void refreshData() {
    // Data source indices come from the engine, so after it refreshes they are looked up again
    // from the stored ids; an id the engine no longer knows sets no bit.
    mHmmEngine.refreshData();
    mUserDictionaryIndices.clear();
    for (String dataId : (List<String>) mUserDictionaryDataIds) {
      setUserDictionaryIndex(dataId);
    }
  }

  @Override
  public void reset() {
    // Ends the session: histories, highlight indices, bulk range and context flags are cleared.
    // mTextBeforeCursor, the enable flags, the user dictionaries and the delegate are kept.
    mHmmEngine.reset();
    mHighlightedCandidateIndex = -1;
    mInitialHighlightedCandidateIndex = -1;
    mTextBeforeCursorAppended = false;
    mTextBeforeCursorRangeSelected = false;
    mTextBeforeCursorNeedSeparator = false;
    mTextBeforeCursorEndIndex = 0;
    mIsComposing = false;
    mLastBulkInputRange = null;
    mSelectedTokenRangeHistory.clear();
    mTokenCandidates = null;
    mConvertedSegmentRangeHistory.clear();
    mLastSelectedVertexIndex = -1;
    mLastSelectedCandidateIndex = -1;
  }

  /**
   * Returns the number of added input units.
   */
  @Override
  public int getInputLength() {
    // Counts only input after the context. Example: decoding range ends at vertex 7 and the
    // context ends at 3, so the result is 4; when not composing the result is 0.
    return mIsComposing ? mHmmEngine.getDecodingRange().endVertexIndex - mTextBeforeCursorEndIndex
        : 0;
  }

  /**
   * Returns the end vertex index of input in engine. Valid when mIsComposing is true. If
   * mIsComposing is false, returns the end vertex index of text before cursor.
   */
  @Override
  public int getInputEndIndex() {
    return mIsComposing ? mHmmEngine.getDecodingRange().endVertexIndex : mTextBeforeCursorEndIndex;
  }

  /**
   * The histories are kept in increasing end order, so the last entry reaches furthest; with no
   * conversions the context end is the boundary.
   */
  private int getConvertedEndIndex() {
    return mConvertedSegmentRangeHistory.isEmpty() ? mTextBeforeCursorEndIndex : ((Range) last(
        mConvertedSegmentRangeHistory)).endVertexIndex;
  }

  /**
   * Same rule as getConvertedEndIndex, applied to the selected-token history.
   */
  private int getSelectedTokensEndIndex() {
    return mSelectedTokenRangeHistory.isEmpty() ? mTextBeforeCursorEndIndex : ((Range) last(
        mSelectedTokenRangeHistory)).endVertexIndex;
  }

  @Override
  public boolean isComposing() {
    return mIsComposing;
  }

  @Override
  public int getNumberOfCandidateSelections() {
    return mConvertedSegmentRangeHistory.size();
  }

  @Override
  public int getNumberOfTokenCandidateSelections() {
    return mSelectedTokenRangeHistory.size();
  }

  @Override
  public int getLastSelectedCandidateIndex() {
    return mLastSelectedCandidateIndex;
  }

  @Override
  public boolean isAllInputConverted(boolean defaultStatusIfNoWord) {
    // Some input past the last conversion is still open. Segments are checked from last to first
    // and the first convertible segment decides the result; non-convertible ones are skipped only
    // when defaultStatusIfNoWord is true, otherwise the answer is false at once.
    if (getConvertedEndIndex() < getInputEndIndex()) {
      /* enters here if some of the inputs have no conversions yet */
      for (int i = mHmmEngine.getSegmentCount() - 1; i >= 0; i--) {
        long segment = mHmmEngine.getSegment(i);
        if (mHmmEngine.isSegmentConvertible(segment)) {
          // HMM engine converted the word when potential candidate exists
          return mHmmEngine.isSegmentConverted(segment);
        } else if (defaultStatusIfNoWord) {
          // HMM engine didn't convert, its corresponding token doesn't
          // exist in dictionary
          continue;
        } else {
          return false;
        }
      }
      // No convertible segment was found, so the caller's default decides.
      return defaultStatusIfNoWord;
    } else {
      /*
       * If all inputs are converted, or there are no user inputs, return true
       * according to current implementation
       */
      return true;
    }
  }

  @Override
  public boolean isAllInputBulkInput() {
    // True only when composing and every token of every segment from the context end on was
    // entered as a whole source token; with no such segment, the result is still true.
    if (isComposing()) {
      int segmentCount = mHmmEngine.getSegmentCount();
      for (int i = 0; i < segmentCount; i++) {
        long segment = mHmmEngine.getSegment(i);

        /* only consider segment after text before cursor */
        if (mHmmEngine.getSegmentRange(segment).startVertexIndex < mTextBeforeCursorEndIndex) {
          continue;
        }
        int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
        for (int j = 0; j < tokenCount; j++) {
          if (mHmmEngine.getTokenInputType(mHmmEngine.getSegmentToken(segment, j))
              != InputType.SOURCE_TOKEN) {
            return false;
          }
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean isLastInputBulkInput() {
    // Looks only at the last token of the last segment; an empty engine or an empty segment gives
    // false.
    if (isComposing()) {
      int segmentCount = mHmmEngine.getSegmentCount();
      if (segmentCount == 0) {
        return false;
      }
      long segment = mHmmEngine.getSegment(segmentCount - 1);
      int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
      if (tokenCount == 0) {
        return false;
      }
      return mHmmEngine.getTokenInputType(mHmmEngine.getSegmentToken(segment, tokenCount - 1))
          == InputType.SOURCE_TOKEN;
    }
    return false;
  }

  @Override
  public ComposingText getComposingText(IHmmComposingTextRenderer renderer) {
    // The renderer is cleared even when nothing is composed, so its output never carries text from
    // an earlier call.
    renderer.reset();

    if (!isComposing()) {
      return EMPTY_COMPOSING_TEXT;
    }

    final SegmentInfo segmentInfo = new SegmentInfo();
    final TokenInfo tokenInfo = new TokenInfo();
    final InputUnitInfo inputUnitInfo = new InputUnitInfo();

    // Becomes false when any rendered token is not confident; input units do not change it.
    boolean isConfident = true;
    boolean needTokenSeparator = false;
    int segmentCount = mHmmEngine.getSegmentCount();
    for (int s = 0; s < segmentCount; s++) {
      final long segment = mHmmEngine.getSegment(s);
      // Segments of the text before cursor are never rendered.
      if (mHmmEngine.getSegmentRange(segment).startVertexIndex < mTextBeforeCursorEndIndex) {
        continue;
      }

      final int segmentType = getSegmentType(mHmmEngine, segment);
      final boolean segmentTargeted = mHmmEngine.isSegmentTargeted(segment);

      // startSegment returns a bit mask: bit 1 requests segment info, bit 2 token info and bit 4
      // input unit info. Zero skips the segment and clears needTokenSeparator, so a trailing
      // separator is never added after a skipped segment.
      int segmentFlags = renderer.startSegment(segmentType, segmentTargeted);
      if (segmentFlags == 0) {
        needTokenSeparator = false;
        continue;
      }

      int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
      // fillSegmentInfo reads token 0 and token tokenCount - 1, so an empty segment cannot be
      // rendered.
      if (tokenCount == 0) {
        throw new HmmEngineInternalException("tokenCount is 0");
      }

      // Segment and token info are never given for type 2 (neither converted nor convertible);
      // such a segment can still get input unit info.
      if (shouldProvideSegmentInfo(segmentFlags, segmentType)) {
        fillSegmentInfo(mHmmEngine, segment, segmentType, segmentTargeted, tokenCount, segmentInfo);
        renderer.appendSegment(segmentInfo);
      }

      boolean provideTokenInfo = shouldProvideTokenInfo(segmentFlags, segmentType);
      // Flag bit 4 requests input unit info.
      boolean provideInputUnitInfo = ((segmentFlags & 4) != 0);
      // Only a segment that emitted tokens or input units can be followed by the trailing
      // separator checked after the loop.
      needTokenSeparator = (provideTokenInfo || provideInputUnitInfo);
      if (!provideTokenInfo && !provideInputUnitInfo) {
        continue;
      }

      for (int t = 0; t < tokenCount; t++) {
        long token = mHmmEngine.getSegmentToken(segment, t);
        // A separator goes before each token whose start vertex carries a token separator.
        if (hasTokenSeparator(mHmmEngine.getTokenRange(token).startVertexIndex)) {
          renderer.appendTokenSeparator();
        }
        if (provideTokenInfo) {
          fillTokenInfo(mHmmEngine, token, segmentTargeted, tokenInfo);
          if (!tokenInfo.isConfident) {
            isConfident = false;
          }
          renderer.appendToken(tokenInfo);
        }
        if (provideInputUnitInfo) {
          final int inputUnitCount = mHmmEngine.getTokenInputUnitCount(token);
          for (int u = 0; u < inputUnitCount; u++) {
            long inputUnit = mHmmEngine.getTokenInputUnit(token, u);
            Range inputUnitRange = mHmmEngine.getInputUnitRange(inputUnit);

            // The first unit is skipped here because it starts where its token starts, which the
            // token check above already handled.
            if (u > 0 && hasTokenSeparator(inputUnitRange.startVertexIndex)) {
              renderer.appendTokenSeparator();
            }

            fillInputUnitInfo(mHmmEngine, inputUnit, inputUnitInfo);
            renderer.appendInputUnit(inputUnitInfo);
          }
        }
      }
    }

    // Adds a separator typed at the very end of the input, once the last rendered segment has
    // emitted tokens or units.
    if (needTokenSeparator && hasTokenSeparator(getInputEndIndex())) {
      renderer.appendTokenSeparator();
    }

    CharSequence text = renderer.getComposingText();
    // The cursor is placed at the end of the rendered text.
    return new ComposingText(text, text.length(), isConfident);
  }

  /** Returns 0 for a converted segment, 1 for a convertible one and 2 otherwise. */
  private static int getSegmentType(HmmEngineInterface hmmEngine, long segment) {
    return hmmEngine.isSegmentConverted(segment) ? 0
        : hmmEngine.isSegmentConvertible(segment) ? 1 : 2;
  }

  /**
   * Segment info needs bit 1 of the flags and a converted or convertible segment.
   */
  private static boolean shouldProvideSegmentInfo(int segmentFlags, int segmentType) {
    return (segmentFlags & 1) != 0 && segmentType != 2;
  }

  /**
   * Token info needs bit 2 of the flags and a converted or convertible segment.
   */
  private static boolean shouldProvideTokenInfo(int segmentFlags, int segmentType) {
    return (segmentFlags & 2) != 0 && segmentType != 2;
  }

  /**
   * tokenCount comes from the caller and must be above 0 because tokens 0 and tokenCount - 1 are
   * read; the stored tokenCount is read from the engine again.
   */
  private static void fillSegmentInfo(HmmEngineInterface hmmEngine, long segment, int segmentType,
      boolean isTargeted, int tokenCount, SegmentInfo outSegmentInfo) {
    outSegmentInfo.convertedString = hmmEngine.getSegmentConvertedString(segment);
    outSegmentInfo.tokenCount = hmmEngine.getSegmentTokenCount(segment);
    outSegmentInfo.firstTokenLanguage =
        hmmEngine.getTokenLanguage(hmmEngine.getSegmentToken(segment, 0));
    outSegmentInfo.lastTokenLanguage =
        hmmEngine.getTokenLanguage(hmmEngine.getSegmentToken(segment, tokenCount - 1));
    outSegmentInfo.isConverted = (segmentType == 0);
    outSegmentInfo.isTargeted = isTargeted;
    outSegmentInfo.isTokenFullyMatched = hmmEngine.isSegmentTokenFullyMatched(segment);
  }

  private static void fillTokenInfo(HmmEngineInterface hmmEngine, long token, boolean isTargeted,
      TokenInfo outTokenInfo) {
    boolean isTokenConfident = hmmEngine.isTokenConfident(token);

    outTokenInfo.string = hmmEngine.getTokenString(token);
    // The confident string is fetched from the engine only for a non-confident token; otherwise it
    // equals the token string.
    outTokenInfo.confidentString =
        isTokenConfident ? outTokenInfo.string : hmmEngine.getTokenConfidentString(token);
    outTokenInfo.normalizedString = hmmEngine.getTokenNormalizedString(token);
    outTokenInfo.language = hmmEngine.getTokenLanguage(token);
    outTokenInfo.isConfident = isTokenConfident;
    outTokenInfo.isSelected = hmmEngine.isTokenSelected(token);
    outTokenInfo.isTargeted = isTargeted;
    outTokenInfo.inputType = hmmEngine.getTokenInputType(token);
  }

  private static void fillInputUnitInfo(HmmEngineInterface hmmEngine, long inputUnit,
      InputUnitInfo outInputUnitInfo) {
    boolean isInputUnitConfident = hmmEngine.isInputUnitConfident(inputUnit);

    outInputUnitInfo.string = hmmEngine.getInputUnitString(inputUnit);
    // As with tokens, a confident unit reuses its own string as the confident string.
    outInputUnitInfo.confidentString =
        isInputUnitConfident ? outInputUnitInfo.string : hmmEngine.getInputUnitConfidentString(
            inputUnit);
    outInputUnitInfo.isConfident = isInputUnitConfident;
  }

  /**
   * Returns the string of the last input unit of the last token of the last segment, or null when
   * not composing, when that segment is converted, or when a segment or token is empty.
   */
  @Override
  public String getLastUnconvertedUnit() {
    if (!isComposing()) {
      return null;
    }

    int segmentCount = mHmmEngine.getSegmentCount();
    if (segmentCount == 0) {
      return null;
    }

    long segment = mHmmEngine.getSegment(segmentCount - 1);
    if (mHmmEngine.isSegmentConverted(segment)) {
      return null;
    }

    int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
    if (tokenCount <= 0) {
      return null;
    }
    long token = mHmmEngine.getSegmentToken(segment, tokenCount - 1);

    int inputUnitCount = mHmmEngine.getTokenInputUnitCount(token);
    if (inputUnitCount <= 0) {
      return null;
    }
    long inputUnit = mHmmEngine.getTokenInputUnit(token, inputUnitCount - 1);

    return mHmmEngine.getInputUnitString(inputUnit);
  }

  @Override
  public String getComposingSourceText() {
    if (!isComposing()) {
      return "";
    }

    // Concatenates the raw token strings, while getConvertedComposingText uses each segment's
    // converted string; both skip the context segments.
    StringBuilder s = new StringBuilder();

    int segmentCount = mHmmEngine.getSegmentCount();
    for (int i = 0; i < segmentCount; i++) {
      long segment = mHmmEngine.getSegment(i);
      if (mHmmEngine.getSegmentRange(segment).startVertexIndex < mTextBeforeCursorEndIndex) {
        continue;
      }
      int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
      for (int j = 0; j < tokenCount; j++) {
        long token = mHmmEngine.getSegmentToken(segment, j);
        s.append(mHmmEngine.getTokenString(token));
      }
    }
    return s.toString();
  }

  @Override
  public String getConvertedComposingText() {
    if (!isComposing()) {
      return "";
    }

    StringBuilder s = new StringBuilder();

    int segmentCount = mHmmEngine.getSegmentCount();
    for (int i = 0; i < segmentCount; i++) {
      long segment = mHmmEngine.getSegment(i);
      if (mHmmEngine.getSegmentRange(segment).startVertexIndex < mTextBeforeCursorEndIndex) {
        continue;
      }
      s.append(mHmmEngine.getSegmentConvertedString(segment));
    }
    return s.toString();
  }

  @Override
  public TouchInputType[] getComposingTokenTypes() {
    if (!isComposing()) {
      return EMPTY_TOKEN_TYPES;
    }

    List tokenTypes = new ArrayList();
    int segmentCount = mHmmEngine.getSegmentCount();
    for (int i = 0; i < segmentCount; i++) {
      long segment = mHmmEngine.getSegment(i);
      if (mHmmEngine.getSegmentRange(segment).startVertexIndex < mTextBeforeCursorEndIndex) {
        continue;
      }
      int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
      for (int j = 0; j < tokenCount; j++) {
        long token = mHmmEngine.getSegmentToken(segment, j);
        // One entry per token: whole source tokens map to GESTURE, non-confident tokens to
        // TAPPING_CORRECTED, all others to TAPPING.
        if (mHmmEngine.getTokenInputType(token) == InputType.SOURCE_TOKEN) {
          tokenTypes.add(TouchInputType.GESTURE);
        } else if (!mHmmEngine.isTokenConfident(token)) {
          tokenTypes.add(TouchInputType.TAPPING_CORRECTED);
        } else {
          tokenTypes.add(TouchInputType.TAPPING);
        }
      }
    }
    // Passing the empty array makes toArray allocate a new array of the right type and size.
    return (TouchInputType[]) tokenTypes.toArray(EMPTY_TOKEN_TYPES);
  }

  @Override
  public int[] getComposingTokenLanguages() {
    if (!isComposing()) {
      return EMPTY_TOKEN_LANGUAGES;
    }

    List tokenLanguages = new ArrayList();
    int segmentCount = mHmmEngine.getSegmentCount();
    for (int i = 0; i < segmentCount; i++) {
      long segment = mHmmEngine.getSegment(i);
      if (mHmmEngine.getSegmentRange(segment).startVertexIndex < mTextBeforeCursorEndIndex) {
        continue;
      }
      int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
      for (int j = 0; j < tokenCount; j++) {
        long token = mHmmEngine.getSegmentToken(segment, j);
        // One language per token, in the same order as getComposingTokenTypes.
        tokenLanguages.add(Integer.valueOf(mHmmEngine.getTokenLanguage(token)));
      }
    }
    return IntArrays.toIntArray(tokenLanguages);
  }

  @Override
  public String getTextBeforeCursor() {
    return mTextBeforeCursor;
  }

  /**
   * Only stored here: the text is appended later by checkNeedAppendTextBeforeCursor, at the next
   * input or prediction request, and only if this session has not appended it yet.
   */
  @Override
  public void setTextBeforeCursor(String text, boolean requestTokenSeparator) {
    mTextBeforeCursor = text;
    mTextBeforeCursorNeedSeparator = requestTokenSeparator;
  }

  /**
   * Runs once per session after the context is appended. Selecting the whole decoding range fixes
   * the context so new input lands after it and mTextBeforeCursorEndIndex moves to its end; if the
   * engine refuses, the whole session is reset.
   */
  private void selectRangeForTextBeforeCursorIfNecessary() {
    if (!mTextBeforeCursorAppended || mTextBeforeCursorRangeSelected) {
      return;
    }

    Range range = mHmmEngine.getDecodingRange();
    // An empty decoding range is marked selected without calling the engine.
    if (!range.isEmpty() && !mHmmEngine.selectRange(range)) {
      reset();
    } else {
      mTextBeforeCursorRangeSelected = true;
      mTextBeforeCursorEndIndex = range.endVertexIndex;
    }
  }

  /**
   * mIsComposing must be set first, since both refill methods check isComposing() and use
   * getInputEndIndex(), which depends on it.
   */
  private void update() {
    mIsComposing = hasUserInputInEngine();
    updateTokenCandidates();
    updateCandidates();
  }

  /**
   * Plain key input always drops the last bulk range, so a following CONTINUE bulk input starts a
   * new range.
   */
  @Override
  public boolean input(KeyData[] scoredInputs, float[] scores, int inputType) {
    return input(scoredInputs, scores, inputType, true);
  }

  @Override
  public boolean input(KeyData[] scoredInputs, float[] scores, int inputType,
      boolean clearLastBulkInputRange) {
    // Needs one score per key and at least one key; anything else throws before the engine is
    // touched.
    if (scoredInputs == null || scores == null || scoredInputs.length == 0 ||
        scoredInputs.length != scores.length) {
      throw new IllegalArgumentException();
    }

    TimingLogger timingLogger = null;
    if (DebugFlags.TIMING) {
      timingLogger = Logger.createTimingLogger("HmmEngineWrapper");
    }

    // The context is appended and its range selected before the new keys, so the keys go after a
    // fixed context.
    checkNeedAppendTextBeforeCursor();
    selectRangeForTextBeforeCursorIfNecessary();

    // Each key's data is turned into a string with toString and paired with the score at the same
    // index.
    ScoredInput[] inputArray = new ScoredInput[scoredInputs.length];
    for (int i = 0; i < scoredInputs.length; ++i) {
      inputArray[i] = new ScoredInput(scoredInputs[i].data.toString(), scores[i]);
    }

    // Read before appending, so the delegate gets the vertex where the new input starts. Example:
    // input ends at 5 and two units are appended, so the delegate still gets 5.
    int inputEndIndex = getInputEndIndex();
    if (DebugFlags.TIMING) {
      timingLogger.addSplit("append-start");
    }
    int numAppended = mHmmEngine.append(inputArray, InputType.SOURCE_INPUT_UNIT);
    if (DebugFlags.TIMING) {
      timingLogger.addSplit("append-end");
    }

    // Nothing is updated or reported when the engine appended nothing; the result is then false.
    if (numAppended > 0) {
      // Callers that pass false keep the bulk range, so a later CONTINUE bulk input still extends
      // it.
      if (clearLastBulkInputRange) {
        mLastBulkInputRange = null;
      }
      update();
      if (null != mDelegate) {
        mDelegate.onEditOperation(1, inputEndIndex);
      }
    }

    if (DebugFlags.TIMING) {
      timingLogger.addSplit("update");
      timingLogger.dumpToLog();
    }

    return numAppended > 0;
  }

  /**
   * On success the result range becomes the new last bulk range, the lists are refreshed and the
   * delegate gets the range start.
   */
  @Override
  public boolean bulkInputWithNativePointer(long inputNativePointer, BulkInputOperation operation) {
    Range resultRange = bulkInputWithNativePointerImpl(inputNativePointer, operation);
    if (resultRange != null) {
      // Updates the last bulk input combined range.
      mLastBulkInputRange = resultRange;
      
      update();
      if (null != mDelegate) {
        mDelegate.onEditOperation(1, resultRange.startVertexIndex);
      }
    }
    return resultRange != null;
  }

  /**
   * Shared by public bulk input and by filterBulkInputAndUpdate; it returns null on failure and
   * never calls update(), leaving that to its callers.
   */
  private Range bulkInputWithNativePointerImpl(long inputNativePointer,
      BulkInputOperation operation) {
    if (operation == null || inputNativePointer == 0) {
      throw new IllegalArgumentException("Invalid bulk input operation.");
    }

    checkNeedAppendTextBeforeCursor();
    selectRangeForTextBeforeCursorIfNecessary();

    Range inputRange;
    // NEW always targets the open range; any other operation starts at the previous bulk range
    // start, or also uses the open range when there is none.
    if (operation == BulkInputOperation.NEW) {
      inputRange = MAX_END_RANGE;
    } else {
      inputRange = (mLastBulkInputRange == null) ? MAX_END_RANGE : new Range(
          mLastBulkInputRange.startVertexIndex, Short.MAX_VALUE);
    }

    // The native input is dumped to a string only when bulk input logging is on.
    String input = null;
    if (DebugFlags.LOG_BULK_INPUT) {
      // Get the gesture input string in native.
      input = mHmmEngine.dumpSourceTokenSequenceVectorPointer(inputNativePointer);
    }

    TimingLogger timingLogger = null;
    if (DebugFlags.TIMING) {
      timingLogger = Logger.createTimingLogger("HmmEngineWrapper");
      timingLogger.addSplit("bulkInput-start");
    }
    Range resultRange = mHmmEngine.bulkInputWithNativePointer(inputNativePointer, inputRange);
    if (DebugFlags.TIMING) {
      timingLogger.addSplit("bulkInput-end");
    }

    // A null result, INVALID_RANGE and OUT_OF_VERTEX_RANGE all count as failure.
    boolean success = (resultRange != null && !INVALID_RANGE.equals(resultRange) && !OUT_OF_VERTEX_RANGE
        .equals(resultRange));

    if (DebugFlags.TIMING) {
      timingLogger.addSplit("update");
      timingLogger.dumpToLog();
    }

    if (DebugFlags.LOG_BULK_INPUT) {
      if (success) {
        Logger.debug("BulkInput success: operation: %s, ret: %s, inputRange: %s, input: %s",
            operation.toString(), resultRange.toString(), inputRange.toString(), input);
      } else {
        Logger.error("BulkInput failed: operation: %s, ret: %s, lastRange: %s, input: %s",
            operation.toString(), (resultRange != null ? resultRange.toString() : "null"),
            (mLastBulkInputRange != null ? mLastBulkInputRange.toString() : "empty"), input);
      }
    }

    return success ? resultRange : null;
  }

  @Override
  public boolean inputTokenSeparator() {
    int inputEndIndex = getInputEndIndex();
    // Sets a token separator at the input end only while composing and when none is there yet; a
    // second call at the same end returns false.
    boolean success = (isComposing() && mHmmEngine.getSeparator(inputEndIndex)
        != SeparatorLevel.TOKEN_SEPARATOR
        && mHmmEngine.setSeparator(inputEndIndex, SeparatorLevel.TOKEN_SEPARATOR));
    if (success) {
      update();
      if (null != mDelegate) {
        mDelegate.onEditOperation(2, inputEndIndex);
      }
    } else {
      // A separator request with nothing composed resets the session.
      if (!isComposing()) {
        reset();
      }
    }
    return success;
  }

  @Override
  public List getTokenCandidates() {
    // The returned list is the wrapper's own, and it is replaced on the next update().
    return mTokenCandidateListEnabled ? mTokenCandidates : null;
  }

  /**
   * Starts at whichever of the conversion and token-selection ends is further. Example: converted
   * to 5, tokens selected to 8 and input to 12 gives the range 8 to 12.
   */
  private Range getFillTokenCandidateListRange() {
    int x0 = Math.max(getConvertedEndIndex(), getSelectedTokensEndIndex());
    int x1 = getInputEndIndex();
    return new Range(x0, x1);
  }

  private void updateTokenCandidates() {
    mTokenCandidates = null;
    if (mTokenCandidateListEnabled && isComposing()) {
      Range range = getFillTokenCandidateListRange();
      // An empty range or a failed engine fill leaves the list null.
      if (!range.isEmpty() && mHmmEngine.fillTokenCandidateList(range)) {
        int count = mHmmEngine.getTokenCandidateCount();
        mTokenCandidates = Lists.withCapacity(count);
        for (int i = 0; i < count; i++) {
          String text = mHmmEngine.getTokenCandidateString(i);
          // Display text is null and the string is the selected text; the content description
          // comes from the delegate when one is set, otherwise it is the string. The payload is
          // the engine index that selectTokenCandidate reads back.
          mTokenCandidates.add(new CompletionCandidate(null, /* displayText */
              text, /* selectedText */
              (mDelegate != null) ? mDelegate.generateReadingTextCandidateContentDescription(text)
                  : text, /* contentDescription */
              unnamed.CandidateType.READING_TEXT, Integer.valueOf(i)));
        }
      }
    }
  }

  @Override
  public void selectTokenCandidate(CompletionCandidate tokenCandidate) {
    if (mTokenCandidateListEnabled) {
      if (tokenCandidate == null || !(tokenCandidate.payload instanceof Integer)) {
        throw new IllegalArgumentException();
      }
      // The payload must be an Integer engine index, or IllegalArgumentException is thrown.
      int candidateIndex = (Integer) tokenCandidate.payload;
      // The range is read before selecting and pushed to the history only if the selection
      // succeeds.
      Range range = mHmmEngine.getTokenCandidateRange(candidateIndex);
      // A failed selection is ignored unless FAIL_ON_ENGINE_ERROR is set, in which case it throws.
      if (!mHmmEngine.selectTokenCandidate(candidateIndex)) {
        if (DebugFlags.FAIL_ON_ENGINE_ERROR) {
          throw new HmmEngineInternalException();
        }
      } else {
        mSelectedTokenRangeHistory.add(range);

        // The token range may end inside the last bulk input, which is then re-entered; the lists
        // are refreshed either way.
        filterBulkInputAndUpdate(range);

        if (null != mDelegate) {
          mDelegate.onEditOperation(4, range.startVertexIndex);
        }
      }
    }
  }

  @Override
  public boolean unselectTokenCandidate() {
    // Undo runs in reverse order: the last selected token can be unselected only when no
    // conversion ends after its start.
    if (!mSelectedTokenRangeHistory.isEmpty()
        && getConvertedEndIndex() <= getLastSelectedTokenStartVertex()) {
      Range range = (Range) last(mSelectedTokenRangeHistory);
      removeLast(mSelectedTokenRangeHistory);
      // The engine unselects by range, so the popped history entry must match what the engine
      // selected.
      mHmmEngine.unselectTokens(range);

      filterBulkInputAndUpdate(range);

      return true;
    }
    return false;
  }

  private int getLastSelectedTokenStartVertex() {
    return ((Range) last(mSelectedTokenRangeHistory)).startVertexIndex;
  }

  @Override
  public Iterator createCandidateIterator() {
    HmmEngineCandidateIterator candidateIterator = null;
    if (mCandidateListEnabled) {
      // Each call creates a new iterator over the engine's current list, with the user dictionary
      // bits and the delegate.
      candidateIterator = new HmmEngineCandidateIterator(mHmmEngine, mUserDictionaryIndices, mDelegate);
      // Each new iterator puts the highlight back on the index the engine chose when the list was
      // filled.
      highlightCandidate(mInitialHighlightedCandidateIndex);
    }
    return candidateIterator;
  }

  /**
   * Starts at the conversion end, not at the token-selection end, so a candidate may span selected
   * tokens.
   */
  private Range getFillCandidateListRange() {
    return new Range(getConvertedEndIndex(), getInputEndIndex());
  }

  /**
   * Both highlight indices are reset before refilling, so they stay -1 when not composing or when
   * nothing fills; when disabled, nothing changes.
   */
  private void updateCandidates() {
    if (mCandidateListEnabled) {
      mInitialHighlightedCandidateIndex = -1;
      mHighlightedCandidateIndex = -1;
      if (isComposing()) {
        Range range = getFillCandidateListRange();
        if (!range.isEmpty() && mHmmEngine.fillCandidateList(range)) {
          mHighlightedCandidateIndex = mHmmEngine.getHighlightedCandidate();
          mInitialHighlightedCandidateIndex = mHighlightedCandidateIndex;
        }
      }
    }
  }

  @Override
  public boolean isCandidateHighlighted(CompletionCandidate candidate) {
    if (candidate == null || !(candidate.payload instanceof Integer) || !mCandidateListEnabled) {
      throw new IllegalArgumentException();
    }
    // A -1 highlight matches no candidate.
    return mHighlightedCandidateIndex != -1
        && ((Integer) candidate.payload).intValue() == mHighlightedCandidateIndex;
  }

  /**
   * Calls the engine only when the index changes; a refused highlight throws and leaves the stored
   * index as it was.
   */
  private void highlightCandidate(int candidateIndex) {
    if (candidateIndex != mHighlightedCandidateIndex) {
      if (!mHmmEngine.highlightCandidate(candidateIndex)) {
        throw new HmmEngineInternalException();
      }
      mHighlightedCandidateIndex = candidateIndex;
    }
  }

  @Override
  public void highlightCandidate(CompletionCandidate candidate) {
    if (candidate == null || !(candidate.payload instanceof Integer) || !mCandidateListEnabled) {
      throw new IllegalArgumentException();
    }
    highlightCandidate(((Integer) candidate.payload).intValue());
  }

  @Override
  public void selectCandidate(CompletionCandidate candidate) {
    if (candidate == null || !(candidate.payload instanceof Integer) || !mCandidateListEnabled) {
      throw new IllegalArgumentException();
    }
    selectCandidateByIndex((Integer) candidate.payload);
  }

  /**
   * The index must be below the engine's candidate count, or IllegalArgumentException is thrown.
   */
  private void selectCandidateByIndex(int candidateIndex) {
    /* sanity check */
    if (candidateIndex >= mHmmEngine.getCandidateCount())
      throw new IllegalArgumentException(String.format(
        "candidate index: %d, which is >= CandidateCount %d", candidateIndex,
        mHmmEngine.getCandidateCount()));

    // The range is read before selectCandidate changes the engine and is pushed to the history
    // only on success.
    Range range = mHmmEngine.getCandidateRange(candidateIndex);
    if (!mHmmEngine.selectCandidate(candidateIndex)) {
      throw new HmmEngineInternalException();
    }
    mLastSelectedCandidateIndex = candidateIndex;
    mConvertedSegmentRangeHistory.add(range);

    // If the selected candidate is within selected tokens, no need to do any
    // filtering. Otherwise, need to filter input with selected tokens.
    if (!mSelectedTokenRangeHistory.isEmpty()
        && range.endVertexIndex <= ((Range) last(mSelectedTokenRangeHistory)).endVertexIndex) {
      // A candidate ending at or before the end of the last selected token leaves the bulk input
      // as it is and only refreshes.
      update();
    } else {
      // Otherwise the conversion may cut into the last bulk input, which is then re-entered.
      filterBulkInputAndUpdate(range);
    }

    if (null != mDelegate) {
      mDelegate.onEditOperation(3, range.startVertexIndex);
    }
  }

  @Override
  public void deleteCandidate(CompletionCandidate candidate) {
    if (candidate == null || !(candidate.payload instanceof Integer) || !mCandidateListEnabled) {
      throw new IllegalArgumentException();
    }
    // A failed deletion throws. On success the lists are refilled, so indices held from the old
    // list no longer refer to the same candidates.
    if (!mHmmEngine.deleteCandidate((Integer) candidate.payload)) {
      throw new HmmEngineInternalException();
    }
    update();
  }

  /**
   * Does nothing when no candidate is highlighted or the candidate list is disabled.
   */
  @Override
  public void selectHighlightedCandidate() {
    if (mHighlightedCandidateIndex != -1 && mCandidateListEnabled) {
      selectCandidateByIndex(mHighlightedCandidateIndex);
    }
  }

  @Override
  public boolean unselectCandidate() {
    if (mConvertedSegmentRangeHistory.size() > 0 && mCandidateListEnabled) {
      // Pops the newest conversion and unconverts exactly that range, using the same filtering
      // rule as selectCandidateByIndex.
      Range range = (Range) removeLast(mConvertedSegmentRangeHistory);
      mHmmEngine.unconvertSegments(range);

      if (!mSelectedTokenRangeHistory.isEmpty()
          && range.endVertexIndex <= ((Range) last(mSelectedTokenRangeHistory)).endVertexIndex) {
        update();
      } else {
        filterBulkInputAndUpdate(range);
      }

      return true;
    }
    return false;
  }

  @Override
  public boolean deleteLastInput(boolean allowUnselect) {
    if (!isComposing()) {
      return false;
    }
    // A token separator at the input end is removed as its own step before any input is deleted.
    if (hasTokenSeparator(getInputEndIndex())) {
      mHmmEngine.setSeparator(getInputEndIndex(), SeparatorLevel.NO_SEPARATOR);
      update();
      return true;
    }
    // Input is deleted one unit at a time; allowUnselect decides whether conversions and selected
    // tokens covering that unit may be undone first.
    return deleteInputRange(getLastInputRangeFromComposing(), allowUnselect);
  }

  /**
   * Walks input units from last to first. Empty units at the end are joined to the nearest
   * non-empty one before them. Example: empty unit 9 to 10 after non-empty unit 7 to 9 gives 7 to
   * 10; if the last unit is non-empty, its own range is returned.
   */
  private Range getLastInputRangeFromComposing() {
    boolean firstOccurence = true;
    int endVertexIndex = 0;
    for (int i = mHmmEngine.getSegmentCount() - 1; i >= 0; i--) {
      long segment = mHmmEngine.getSegment(i);
      for (int j = mHmmEngine.getSegmentTokenCount(segment) - 1; j >= 0; j--) {
        long token = mHmmEngine.getSegmentToken(segment, j);
        for (int k = mHmmEngine.getTokenInputUnitCount(token) - 1; k >= 0; k--) {
          long inputUnit = mHmmEngine.getTokenInputUnit(token, k);
          Range range = mHmmEngine.getInputUnitRange(inputUnit);
          if (!mHmmEngine.isInputUnitEmpty(inputUnit)) {
            if (firstOccurence) {
              return range;
            }
            return new Range(range.startVertexIndex, endVertexIndex);
          }
          if (firstOccurence) {
            endVertexIndex = range.endVertexIndex;
            firstOccurence = false;
          }
        }
      }
    }
    // No non-empty unit anywhere: the INVALID_RANGE constant itself, which deleteInputRange
    // rejects.
    return INVALID_RANGE;
  }

  private boolean deleteInputRange(Range range, boolean allowUnselect) {
    // Compared by identity, which matches the constant that getLastInputRangeFromComposing
    // returns.
    if ((range == INVALID_RANGE || range == null)) {
      throw new HmmEngineInternalException("Invalid range to delete.");
    }

    // Conversions reaching past the deletion start are undone newest first. Example: deleting from
    // 6 while conversions end at 4 and 8 unconverts only the second; without allowUnselect nothing
    // is deleted and false is returned.
    while (getConvertedEndIndex() > range.startVertexIndex) {
      if (!allowUnselect || !unselectCandidate()) {
        Logger.error("Unable to delete converted segment");
        return false;
      }
    }

    // Selected tokens reaching past the start are then unselected the same way.
    while (getSelectedTokensEndIndex() > range.startVertexIndex) {
      if (!allowUnselect || !unselectTokenCandidate()) {
        Logger.error("Unable to delete selected token");
        return false;
      }
    }

    mHmmEngine.delete(range);
    // Any deletion ends the bulk range, so later bulk input cannot continue an earlier one.
    mLastBulkInputRange = null;
    update();
    // When only the context is left, the session is reset and the context is appended again on the
    // next input.
    if (!mIsComposing) {
      reset();
    }
    return true;
  }

  /**
   * Returns the start vertex of the last token of the last segment; it throws when the engine has
   * no segments.
   */
  @Override
  public int getLastTokenStartIndexFromComposing() {
    int segmentCount = mHmmEngine.getSegmentCount();
    if (segmentCount == 0) {
      throw new IllegalArgumentException();
    }
    long segment = mHmmEngine.getSegment(segmentCount - 1);
    int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
    long token = mHmmEngine.getSegmentToken(segment, tokenCount - 1);
    Range range = mHmmEngine.getTokenRange(token);
    return range.startVertexIndex;
  }

  /**
   * Composing means the decoding range is not empty and ends past the context. Example: context
   * ends at 3 and decoding ends at 3, so the result is false.
   */
  private boolean hasUserInputInEngine() {
    Range range = mHmmEngine.getDecodingRange();
    return !range.isEmpty() && range.endVertexIndex > mTextBeforeCursorEndIndex;
  }

  /**
   * Predictions are only offered between compositions; calling this while composing throws.
   */
  @Override
  public List getPredictions() {
    if (isComposing()) {
      throw new HmmEngineInternalException();
    }
    if (mTextBeforeCursor == null) {
      return Collections.emptyList();
    }
    // Appends the context when needed but does not select its range; that happens on the next
    // input.
    checkNeedAppendTextBeforeCursor();

    final ArrayList predictions = new ArrayList();
    if (mHmmEngine.fillPredictionCandidateList()) {
      // At most MAX_PREDICTION_COUNT are copied; each payload is the engine's prediction index.
      final int count = Math.min(mHmmEngine.getPredictionCandidateCount(), MAX_PREDICTION_COUNT);
      for (int i = 0; i < count; i++) {
        String text = mHmmEngine.getPredictionCandidateString(i);
        // The content description is built from the engine text before the delegate's convertText
        // replaces the display text.
        String contentDescription = text;
        if (mDelegate != null) {
          contentDescription = mDelegate.generateCandidateContentDescription(text, null);
          text = mDelegate.convertText(text);
        }
        predictions.add(new CompletionCandidate(text, /* displayText */
            null, /* selectedText */
            contentDescription, /* contentDescription */
            unnamed.CandidateType.PREDICTION,
            Integer.valueOf(i)));
      }
    }

    return predictions;
  }

  private boolean hasTokenSeparator(int index) {
    return mHmmEngine.getSeparator(index) == SeparatorLevel.TOKEN_SEPARATOR;
  }

  /**
   * Returns each token's normalized string for the candidate at the payload index; a candidate
   * with no tokens throws.
   */
  @Override
  public String[] getCandidateNormalizedTokens(CompletionCandidate candidate) {
    if (candidate == null || !(candidate.payload instanceof Integer)) {
      throw new IllegalArgumentException();
    }
    int candidateIndex = (Integer) candidate.payload;
    int tokenCount = mHmmEngine.getCandidateTokenCount(candidateIndex);
    if (tokenCount <= 0) {
      throw new HmmEngineInternalException();
    }
    String[] normalizedTokens = new String[tokenCount];
    for (int i = 0; i < tokenCount; i++) {
      long token = mHmmEngine.getCandidateToken(candidateIndex, i);
      normalizedTokens[i] = mHmmEngine.getTokenNormalizedString(token);
    }
    return normalizedTokens;
  }

  /**
   * No-op while composing or once appended this session. The flag is set before the empty check,
   * so an empty or null context is not tried again until reset().
   */
  private void checkNeedAppendTextBeforeCursor() {
    if (isComposing() || mTextBeforeCursorAppended) {
      return;
    }
    mTextBeforeCursorAppended = true;

    if (TextUtils.isEmpty(mTextBeforeCursor)) {
      return;
    }

    // If any code point fails to append, the session is reset, which also clears the appended flag
    // so the next input tries again.
    boolean success = appendCharacterByCharacterAsTargetToken(mTextBeforeCursor);
    if (!success) {
      reset();
    } else if (mTextBeforeCursorNeedSeparator) {
      // Uses Short.MAX_VALUE as the index, as the other open-ended engine calls here do.
      mHmmEngine.setSeparator(Short.MAX_VALUE, SeparatorLevel.SEGMENT_SEPARATOR);
    }
  }

  /**
   * Appends whole code points, so a surrogate pair goes in as one two-char unit; each is a target
   * token with score 0. Returns false as soon as the engine appends nothing; on success a token
   * separator follows the text.
   */
  private boolean appendCharacterByCharacterAsTargetToken(String text) {
    int begin = 0, end;
    while (begin < text.length()) {
      final int charCount = Character.charCount(Character.codePointAt(text, begin));
      end = begin + charCount;

      mSingleScoredInputArray[0] = new ScoredInput(text.substring(begin, end), 0f);
      int numAppended = mHmmEngine.append(mSingleScoredInputArray, InputType.TARGET_TOKEN);

      if (numAppended <= 0) {
        return false;
      }

      begin = end;
    }

    mHmmEngine.setSeparator(Short.MAX_VALUE, SeparatorLevel.TOKEN_SEPARATOR);

    return true;
  }
  
  /**
   * The id is stored so refreshData can look it up again; a repeated id is stored twice, but its
   * bit is set only once.
   */
  @Override
  public void addUserDictionaryDataId(String dataId) {
    mUserDictionaryDataIds.add(dataId);
    setUserDictionaryIndex(dataId);
  }

  @Override
  public void setDelegate(IHmmEngineWrapperDelegate delegate) {
    mDelegate = delegate;
  }

  @Override
  public String getCandidateOriginalText(CompletionCandidate candidate) {
    if (candidate == null || !(candidate.payload instanceof Integer)) {
      throw new IllegalArgumentException();
    }
    // Returns the engine's string for the candidate without the delegate's convertText.
    return mHmmEngine.getCandidateString((Integer) candidate.payload);
  }

  /**
   * Filters bulk input based on selected tokens. If there is an intersection
   * between the selected range and the combined bulk input range, deletes the
   * last portion of the bulk input and add the filter text. All non-converted
   * segments will be updated after this process.
   * 
   * @param selectedRange the selected token or segment range.
   */
  private void filterBulkInputAndUpdate(Range selectedRange) {
    // Re-entering the bulk input only happens when the selection ends strictly inside the last
    // bulk range; the lists are refreshed in every case.
    if (isSelectedRangeValidForBulkInputFiltering(selectedRange)) {
      // Zero means the selection point has not moved since the last filtering.
      long filteredInputPointer = getFilteredBulkInputForSelectedTokens();
      if (filteredInputPointer != 0) {
            // Delete input after last selected point, and add the filter text input.
        mHmmEngine.delete(new Range(mLastSelectedVertexIndex, Short.MAX_VALUE));

        Range newRange =
            bulkInputWithNativePointerImpl(filteredInputPointer, BulkInputOperation.NEW);
        if (newRange == null) {
          throw new HmmEngineInternalException("Failed to filter bulk input");
        }
        // The combined bulk range keeps its old start and takes the end of the re-entered input.
        mLastBulkInputRange = new Range(mLastBulkInputRange.startVertexIndex, newRange.endVertexIndex);
      }
    }
    update();
  }

  /**
   * Example with bulk range 4 to 12: a selection ending at 8 qualifies, while one ending at 4 or
   * at 12 does not.
   */
  private boolean isSelectedRangeValidForBulkInputFiltering(Range selectedRange) {
    // If there is no bulk input or the candidate is out the bulk input range,
    // returns false directly.
    if (!mIsComposing || mLastBulkInputRange == null
            || selectedRange.endVertexIndex <= mLastBulkInputRange.startVertexIndex
            || selectedRange.endVertexIndex >= mLastBulkInputRange.endVertexIndex) {
      return false;
    }
    return true;
  }

  /**
   * Returns a native pointer of bulk input with the filter text, or 0 if no
   * filtering is necessary.
   */
  private long getFilteredBulkInputForSelectedTokens() {
    LinkedList filterWords = new LinkedList();
    // Fills filterWords with the texts of the selected part and returns the vertex after which
    // input is re-entered.
    int endIndex = getSelectedTokensForBulkInputFiltering(filterWords);
    // No filtering necessary when the selected candidate ends at selected tokens.
    if (endIndex == mLastSelectedVertexIndex) {
      return 0;
    }

    // Convert the filter word list to array.
    String[] filterTexts = (String[]) filterWords.toArray(new String[filterWords.size()]);

    // Stored before asking the delegate, so a later call with the same selection point returns 0.
    mLastSelectedVertexIndex = endIndex;
    return mDelegate.getFilteredBulkInput(filterTexts);
  }

  /**
   * Walks tokens from last to first and stops at the first one that starts before the bulk range.
   * The newest selected token, or token of a converted segment, fixes the returned vertex at its
   * end; that token and all earlier ones in the range are prepended, so the words end up in
   * forward order. With no such token, the bulk start is returned and the list stays empty.
   */
  private int getSelectedTokensForBulkInputFiltering(LinkedList filterWords) {
    boolean lastSelected = false;
    
    Range range = mLastBulkInputRange;
    // Initializes new mLastSelectedVertexIndex to be the start vertex index of the old range.
    int newLastSelectedVertexIndex = range.startVertexIndex;
    
    // Example: bulk range from 4, token A 4 to 6 selected and token B 6 to 9 not; B is passed
    // over, A returns 6, and the words are just A.
    for (int i = mHmmEngine.getSegmentCount() - 1; i >= 0; i--) {
      long segment = mHmmEngine.getSegment(i);
      int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
      boolean isSegmentConverted = mHmmEngine.isSegmentConverted(segment);
      for (int j = tokenCount - 1; j >= 0; j--) {
        long token = mHmmEngine.getSegmentToken(segment, j);

        Range tokenRange = mHmmEngine.getTokenRange(token);
        if (tokenRange.startVertexIndex < mLastBulkInputRange.startVertexIndex) {
          return newLastSelectedVertexIndex;
        }
        
        // Records the first appearance of selected token or converted segment token. This is
        // the position after which all source tokens should be filtered out, and before which
        // the input should be replaced with the new text.
        if (!lastSelected && (isSegmentConverted || mHmmEngine.isTokenSelected(token))) {
          newLastSelectedVertexIndex = tokenRange.endVertexIndex;
          lastSelected = true;
        }
        
        // Once the new vertex index is found, all earlier tokens are collected as filter words.
        if (lastSelected) {
          String filterText = mHmmEngine.getTokenString(token);
          filterWords.addFirst(filterText);
        }
      }
    }
    return newLastSelectedVertexIndex;
  }

  @Override
  public boolean isCandidateListEnabled() {
    return mCandidateListEnabled;
  }

  @Override
  public void setCandidateListEnabled(boolean enabled) {
    mCandidateListEnabled = enabled;
    // Enabling refills the list at once; disabling leaves the highlight indices as they were.
    updateCandidates();
  }

  @Override
  public boolean isTokenCandidateListEnabled() {
    return mTokenCandidateListEnabled;
  }

  @Override
  public void setTokenCandidateListEnabled(boolean enabled) {
    mTokenCandidateListEnabled = enabled;
    // The list is nulled first, so disabling clears it right away.
    updateTokenCandidates();
  }
  
  /**
   * selectTokensByRange raises the start to the end of the context text, so its tokens are still
   * skipped.
   */
  @Override
  public int selectAllTokens() {
    // Selects tokens from very begining to the very end, instead of start of text before cursor to
    // the very end of the entire input.
    return selectTokensByRange(0, Short.MAX_VALUE);
  }

  /**
   * Selects all tokens whose start index is no less than startIndex and whose end index is
   * no greater than endIndex.
   *
   * @param startIndex - the startIndex
   * @param endIndex - the endIndex
   * @return number of tokens selected.
   */
  @Override
  public int selectTokensByRange(int startIndex, int endIndex) {
    TimingLogger timingLogger = null;
    if (DebugFlags.TIMING) {
      timingLogger = Logger.createTimingLogger("HmmEngineWrapper");
      timingLogger.addSplit("selectTokensByRange-start");
    }

    // History size before this call; entries past it are the ones this call adds.
    int previousTokensToSelect = mSelectedTokenRangeHistory.size();
    List newTokensToSelect = new ArrayList();

    int segmentCount = mHmmEngine.getSegmentCount();

    // Tokens of the text before cursor are never selected here.
    startIndex = Math.max(startIndex, mTextBeforeCursorEndIndex);

    for (int s = 0; s < segmentCount; s++) {
      long segment = mHmmEngine.getSegment(s);
      Range segmentRange = mHmmEngine.getSegmentRange(segment);
      // Segments ending at or before the start are skipped, and the first segment starting at or
      // after the end stops the scan.
      if (segmentRange.endVertexIndex > startIndex) {
        if (segmentRange.startVertexIndex >= endIndex) {
          break;
        }
        int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
        for (int t = 0; t < tokenCount; t++) {
          long token = mHmmEngine.getSegmentToken(segment, t);
          Range tokenRange = mHmmEngine.getTokenRange(token);
          // Within a segment, tokens starting before the range are skipped and the first one
          // ending past it ends that segment.
          if (tokenRange.startVertexIndex < startIndex) continue;
          if (tokenRange.endVertexIndex > endIndex) break;
          // Tokens already selected are left out, so the history gets no duplicate ranges.
          if (!mHmmEngine.isTokenSelected(token)) {
            mSelectedTokenRangeHistory.add(tokenRange);
            newTokensToSelect.add(Long.valueOf(token));
          }
        }
      }
    }

    int selectedTokenCount = mHmmEngine.selectTokens(LongArrays.toLongArray(newTokensToSelect));

    if (DebugFlags.TIMING) {
      timingLogger.addSplit("selectTokensByRange-end");
    }

    // This happens iif the selection algorithm failed
    // to select all ranges in newTokensToSelect
    int selectedTokens = mSelectedTokenRangeHistory.size();
    // The history keeps one entry per token the engine actually selected, counted from the front
    // of the new ones. Example: 2 old entries and 3 pushed make 5; if the engine selects 2, the
    // result is 4 and entry 4 is removed.
    int expectedSelectedTokens = previousTokensToSelect + selectedTokenCount;
    if (expectedSelectedTokens < selectedTokens) {
      for (int j = selectedTokens - 1; j >= expectedSelectedTokens; j--)
        mSelectedTokenRangeHistory.remove(j);
    }

    update();
    if (null != mDelegate) {
      // The delegate gets one code 4 call per selected token, with its start vertex.
      for (int j = previousTokensToSelect; j < expectedSelectedTokens; j++)
        mDelegate.onEditOperation(4, ((Range)mSelectedTokenRangeHistory.get(j)).startVertexIndex);
    }

    if (DebugFlags.TIMING) {
      timingLogger.addSplit("update");
      timingLogger.dumpToLog();
    }

    return selectedTokenCount;
  }

  /**
   * Deletes the whole last token. A selected token must be the newest history entry, or an
   * internal exception is thrown; it is popped first because deletion is done without unselecting.
   */
  @Override
  public boolean deleteLastToken() {
    if (!isComposing()) {
      return false;
    }

    int segmentCount = mHmmEngine.getSegmentCount();
    long segment = mHmmEngine.getSegment(segmentCount - 1);
    int tokenCount = mHmmEngine.getSegmentTokenCount(segment);
    long token = mHmmEngine.getSegmentToken(segment, tokenCount - 1);
    Range tokenRange = mHmmEngine.getTokenRange(token);

    if (mHmmEngine.isTokenSelected(token)) {
      if (!((Range) last(mSelectedTokenRangeHistory)).equals(tokenRange)) {
        throw new HmmEngineInternalException();
      }
      removeLast(mSelectedTokenRangeHistory);
    }

    return deleteInputRange(tokenRange, false);
  }

  /**
   * Both auto-completion types count; it throws when the list is disabled or the payload is not an
   * Integer.
   */
  @Override
  public boolean isAutoCompletionCandidate(CompletionCandidate candidate) {
    if (!mCandidateListEnabled) {
      throw new IllegalArgumentException("mCandidateListEnabled is false");
    }
    if (!(candidate.payload instanceof Integer)) {
      throw new IllegalArgumentException("candidate.data is not an Integer");
    }
    CandidateType type = mHmmEngine.getCandidateType((Integer) candidate.payload);
    return type == CandidateType.AUTO_COMPLETION_CANDIDATE
        || type == CandidateType.VIERBI_AUTO_COMPLETION_CANDIDATE;
  }

  /**
   * Same checks as isAutoCompletionCandidate, for the confident token path type only.
   */
  @Override
  public boolean isConfidentTokenPathCandidate(CompletionCandidate candidate) {
    if (!mCandidateListEnabled) {
      throw new IllegalArgumentException("mCandidateListEnabled is false");
    }
    if (!(candidate.payload instanceof Integer)) {
      throw new IllegalArgumentException("candidate.data is not an Integer");
    }
    CandidateType type = mHmmEngine.getCandidateType((Integer) candidate.payload);
    return type == CandidateType.CONFIDENT_TOKEN_PATH_CANDIDATE;
  }

  /**
   * Reads the engine count directly, whatever the enable flag.
   */
  @Override
  public int getNumberOfCandidates() {
    return mHmmEngine.getCandidateCount();
  }

  /**
   * keyData.data must be a Character. Any added segment clears the bulk input range, as in
   * input().
   */
  @Override
  public int addInputEdge(int fromVertex, int toVertex, KeyData keyData, InputType inputType) {
    TimingLogger timingLogger = null;
    if (DebugFlags.TIMING) {
      timingLogger = Logger.createTimingLogger("HmmEngineWrapper");
      timingLogger.addSplit("addInputEdge-start");
    }

    // Read before the edge is added, so the delegate gets the previous input end, as in input().
    int inputEndIndex = getInputEndIndex();
    int numAddedSegment = mHmmEngine.addInputEdge(fromVertex, toVertex, new ScoredInput(
        ((Character) keyData.data).toString(), DEFAULT_SCORE), inputType);

    if (DebugFlags.TIMING) {
      timingLogger.addSplit("addInputEdge-end");
      timingLogger.dumpToLog();
    }

    // Only when at least one segment was added is the bulk range dropped, the lists refreshed and
    // the delegate told.
    if (numAddedSegment > 0) {
      mLastBulkInputRange = null;
      update();
      if (null != mDelegate) {
        mDelegate.onEditOperation(1, inputEndIndex);
      }
    }

    return numAddedSegment;
  }

  /**
   * Like bulkInputWithNativePointerImpl, first appends and fixes the text before cursor, and uses
   * the same NEW and continuation range rules and the same failure results.
   */
  @Override
  public boolean bulkInputWithHandwritingLatticeNativePointer(long inputNativePointer,
      BulkInputOperation operation, int[] lattice) {
    if (operation == null || inputNativePointer == 0) {
      throw new IllegalArgumentException("Invalid bulk input operation.");
    }

    checkNeedAppendTextBeforeCursor();
    selectRangeForTextBeforeCursorIfNecessary();

    // Same range rule as bulkInputWithNativePointerImpl: NEW or no previous bulk range uses the
    // open range, otherwise the range starts at the previous bulk start.
    Range range;
    if (operation == BulkInputOperation.NEW) {
      range = MAX_END_RANGE;
    } else {
      range = (mLastBulkInputRange == null) ? MAX_END_RANGE : new Range(
          mLastBulkInputRange.startVertexIndex, Short.MAX_VALUE);
    }

    Range resultRange = mHmmEngine.bulkInputWithHandwritingLatticeNativePointer(inputNativePointer,
        range, lattice);

    boolean success = (resultRange != null && !INVALID_RANGE.equals(resultRange) && !OUT_OF_VERTEX_RANGE
        .equals(resultRange));

    // On success the result becomes the last bulk range; on failure nothing is updated and false
    // is returned.
    if (success) {
      // Updates the last bulk input combined range.
      mLastBulkInputRange = resultRange;

      update();
      if (null != mDelegate) {
        mDelegate.onEditOperation(1, resultRange.startVertexIndex);
      }
    }

    return success;
  }
  
  private void setUserDictionaryIndex(String dataId) {
    int dataSourceIndex = mHmmEngine.getDataSourceIndex(dataId);
    // A negative index means the engine has no such data source, so no bit is set.
    if (dataSourceIndex >= 0) {
      mUserDictionaryIndices.set(dataSourceIndex);
    }
  }

  /**
   * The candidate must be a recommendation and pass the index check; isValidTokenCandidate does
   * the same for reading-text candidates against the token candidate count.
   */
  @Override
  public boolean isValidCandidate(CompletionCandidate candidate) {
    return candidate.type == unnamed.CandidateType.RECOMMENDATION && isValidCandidate(candidate,
        mHmmEngine.getCandidateCount());
  }

  @Override
  public boolean isValidTokenCandidate(CompletionCandidate candidate) {
    return candidate.type == unnamed.CandidateType.READING_TEXT && isValidCandidate(candidate,
        mHmmEngine.getTokenCandidateCount());
  }

  /**
   * Needs the candidate list enabled, even for token candidates, and an Integer payload from 0 up
   * to total - 1.
   */
  private boolean isValidCandidate(CompletionCandidate candidate, int total) {
    boolean isValid = false;
    if (mCandidateListEnabled && candidate != null && candidate.payload instanceof Integer) {
      int index = ((Integer) candidate.payload).intValue();
      isValid = index >= 0 && index < total;
    }
    return isValid;
  }

  /**
   * outTokens is cleared first; each token gets its own TokenInfo because the list keeps the
   * objects, and none is marked targeted.
   */
  @Override
  public void fillCandidateTokens(int candidateIndex, List outTokens) {
    outTokens.clear();
    int tokenCount = mHmmEngine.getCandidateTokenCount(candidateIndex);
    for (int i = 0; i < tokenCount; i++) {
      final TokenInfo tokenInfo = new TokenInfo();
      long token = mHmmEngine.getCandidateToken(candidateIndex, i);
      fillTokenInfo(mHmmEngine, token, false, tokenInfo);
      outTokens.add(tokenInfo);
    }
  }
}
