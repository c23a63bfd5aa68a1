package com.google.android.apps.inputmethod.libs.hmm;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the native HMM decoding engine behind {@link HmmEngineInterface}.
 *
 * <p>It keeps the input as a row of input units, one per vertex step: typed units (letters, or
 * the letters of a key), bulk columns (gesture or handwriting characters, see
 * {@link BulkInputLattice}) and target characters (text already final). Typed letters are split
 * into the code units of a {@link WordTable} (Jyutping syllables for the Cantonese table; a
 * partial last unit is allowed) and looked up in the table and in the engine's mutable
 * dictionaries. Words of a mutable dictionary (learnt, imported or synced words) rank before the
 * table's words that cover the same input; the table's words rank by frequency. Input that
 * matches nothing comes back as its letters.
 *
 * <p>The data sources of the engine are the table (index 0) and the enrolled mutable
 * dictionaries of the data ids it was given, in that order. The engine is not thread-safe; the
 * dictionaries may change under it from other threads.
 */
final class HmmEngineImpl implements HmmEngineInterface {

  /** Score of a mutable dictionary word over its count, above every table frequency. */
  private static final int LEARNED_BASE = 1000000;

  /** Cost of an input unit that starts no code unit when splitting typed input. */
  private static final int UNKNOWN_UNIT_COST = 100;
  private static final int UNIT_COST = 10;
  private static final int PARTIAL_UNIT_COST = 11;

  private static final int MAX_CANDIDATES = 200;
  private static final int MAX_PREDICTIONS = 50;
  private static final int MAX_PREDICTION_CONTEXT = 4;

  // Handle kinds, in the top bits of a handle.
  private static final int KIND_SEGMENT = 1;
  private static final int KIND_SEGMENT_TOKEN = 2;
  private static final int KIND_INPUT_UNIT = 3;
  private static final int KIND_CANDIDATE_TOKEN = 4;

  /** One input unit: its alternatives, the first being the one given first, and its type. */
  private static final class Unit {
    final String[] alternatives;
    final float[] scores;
    final InputType type;

    Unit(String[] alternatives, float[] scores, InputType type) {
      this.alternatives = alternatives;
      this.scores = scores;
      this.type = type;
    }

    String primary() {
      return alternatives[0];
    }

    /** The alternative of the highest score, the earlier one of equal scores. */
    String best() {
      int best = 0;
      for (int i = 1; i < scores.length; i++) {
        if (scores[i] > scores[best]) {
          best = i;
        }
      }
      return alternatives[best];
    }
  }

  /** A token: a code unit (or a character) over a range of input units. */
  private static final class Token {
    final int start;
    final int end;
    final String string;
    final String confidentString;
    final String normalized;
    final boolean confident;
    final InputType type;
    final int language;
    /** Whether the token is a known unit, typed in full. */
    final boolean fullyMatched;

    Token(int start, int end, String string, String confidentString, String normalized,
        boolean confident, InputType type, int language, boolean fullyMatched) {
      this.start = start;
      this.end = end;
      this.string = string;
      this.confidentString = confidentString;
      this.normalized = normalized;
      this.confident = confident;
      this.type = type;
      this.language = language;
      this.fullyMatched = fullyMatched;
    }
  }

  /** A converted part of the input: a selected candidate, or a selected range. */
  private static final class Fixed {
    final int start;
    final int end;
    final String text;
    final List<Token> tokens;

    Fixed(int start, int end, String text, List<Token> tokens) {
      this.start = start;
      this.end = end;
      this.text = text;
      this.tokens = tokens;
    }
  }

  /** A token whose reading the user chose. */
  private static final class SelectedToken {
    final int start;
    final int end;
    final String reading;

    SelectedToken(int start, int end, String reading) {
      this.start = start;
      this.end = end;
      this.reading = reading;
    }
  }

  private static final class Segment {
    final int start;
    final int end;
    final List<Token> tokens;
    final String convertedString;
    final boolean converted;
    final boolean convertible;
    final boolean fullyMatched;
    boolean targeted;

    Segment(int start, int end, List<Token> tokens, String convertedString, boolean converted,
        boolean convertible, boolean fullyMatched) {
      this.start = start;
      this.end = end;
      this.tokens = tokens;
      this.convertedString = convertedString;
      this.converted = converted;
      this.convertible = convertible;
      this.fullyMatched = fullyMatched;
    }
  }

  private static final class Candidate {
    final String text;
    final int start;
    final int end;
    final List<Token> tokens;
    final CandidateType type;
    final int score;
    final BitSet sources;
    final int primarySource;

    Candidate(String text, int start, int end, List<Token> tokens, CandidateType type, int score,
        BitSet sources, int primarySource) {
      this.text = text;
      this.start = start;
      this.end = end;
      this.tokens = tokens;
      this.type = type;
      this.score = score;
      this.sources = sources;
      this.primarySource = primarySource;
    }
  }

  private static final class TokenCandidate {
    final String reading;
    final int start;
    final int end;

    TokenCandidate(String reading, int start, int end) {
      this.reading = reading;
      this.start = start;
      this.end = end;
    }
  }

  /** A word found on typed input: its input range and the letters it was found with. */
  private static final class Match {
    final WordTable.Word word;
    final int start;
    final int end;
    /** Character offset in the typed letters at each input vertex from start to end. */
    final int[] offsets;
    final String letters;
    final boolean completion;

    Match(WordTable.Word word, int start, int end, int[] offsets, String letters,
        boolean completion) {
      this.word = word;
      this.start = start;
      this.end = end;
      this.offsets = offsets;
      this.letters = letters;
      this.completion = completion;
    }
  }

  /** A typed code unit found while splitting input: from, to, letters, and whether complete. */
  private static final class Edge {
    final int start;
    final int end;
    final String letters;
    final boolean complete;
    final String reading;

    Edge(int start, int end, String letters, boolean complete, String reading) {
      this.start = start;
      this.end = end;
      this.letters = letters;
      this.complete = complete;
      this.reading = reading;
    }
  }

  /** The words of a mutable dictionary as read at one version of it. */
  private static final class DictionaryWords {
    final long version;
    final WordTable.Trie trie;
    final Map<String, List<WordTable.Word>> byText;

    DictionaryWords(long version, WordTable.Trie trie, Map<String, List<WordTable.Word>> byText) {
      this.version = version;
      this.trie = trie;
      this.byText = byText;
    }
  }

  private final WordTable mTable;
  private final String[] mDataIds;
  private final List<MutableDictionary> mDictionaries = new ArrayList<MutableDictionary>();
  private final Map<MutableDictionary, DictionaryWords> mDictionaryWords =
      new IdentityHashMap<MutableDictionary, DictionaryWords>();

  private final List<Unit> mUnits = new ArrayList<Unit>();
  private final TreeMap<Integer, SeparatorLevel> mSeparators = new TreeMap<Integer, SeparatorLevel>();
  private final List<Fixed> mFixed = new ArrayList<Fixed>();
  private final List<SelectedToken> mSelectedTokens = new ArrayList<SelectedToken>();

  private List<Segment> mLayout;
  private final List<Candidate> mCandidates = new ArrayList<Candidate>();
  private int mHighlightedCandidate = -1;
  private final List<TokenCandidate> mTokenCandidates = new ArrayList<TokenCandidate>();
  private final List<String> mPredictions = new ArrayList<String>();

  private String mUserId;
  private boolean mClosed;

  /**
   * @param table the built-in words
   * @param dataIds the ids of the enrolled mutable dictionaries to decode with; null ids are left
   *     out
   */
  HmmEngineImpl(WordTable table, String... dataIds) {
    mTable = table;
    mDataIds = dataIds;
    resolveDataSources();
  }

  private void resolveDataSources() {
    mDictionaries.clear();
    mDictionaryWords.clear();
    for (String dataId : mDataIds) {
      MutableDictionary dictionary = dataId == null ? null : HmmDataStore.getMutableDictionary(dataId);
      if (dictionary != null && !mDictionaries.contains(dictionary)) {
        mDictionaries.add(dictionary);
      }
    }
  }

  private void checkOpen() {
    if (mClosed) {
      throw new IllegalStateException("The engine is closed");
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Base and assistant methods.
  // ---------------------------------------------------------------------------------------------

  @Override
  public void close() {
    reset();
    mDictionaries.clear();
    mDictionaryWords.clear();
    mClosed = true;
  }

  /** Kept as the user of the engine's learning; the stand-in learns through accessors only. */
  @Override
  public void resetUserId(String userId) {
    mUserId = userId;
  }

  @Override
  public void refreshData() {
    checkOpen();
    resolveDataSources();
    invalidate();
  }

  @Override
  public String dumpSourceTokenSequenceVectorPointer(long sourceTokenSequenceVectorPointer) {
    BulkInputLattice lattice = BulkInputLattice.get(sourceTokenSequenceVectorPointer);
    return lattice == null ? "<no lattice " + sourceTokenSequenceVectorPointer + ">"
        : lattice.toString();
  }

  // ---------------------------------------------------------------------------------------------
  // Input.
  // ---------------------------------------------------------------------------------------------

  @Override
  public int append(ScoredInput[] scoredInputUnitGroup, InputType type) {
    checkOpen();
    if (scoredInputUnitGroup == null || scoredInputUnitGroup.length == 0) {
      return 0;
    }
    String[] alternatives = new String[scoredInputUnitGroup.length];
    float[] scores = new float[scoredInputUnitGroup.length];
    for (int i = 0; i < scoredInputUnitGroup.length; i++) {
      if (scoredInputUnitGroup[i] == null || scoredInputUnitGroup[i].input == null) {
        return 0;
      }
      alternatives[i] = scoredInputUnitGroup[i].input;
      scores[i] = scoredInputUnitGroup[i].score;
    }
    mUnits.add(new Unit(alternatives, scores, type));
    invalidate();
    return 1;
  }

  /**
   * Adds one unit at the end (from the last vertex to the next), or one more alternative to the
   * unit between the two vertices.
   */
  @Override
  public int addInputEdge(int startVertexIndex, int endVertexIndex, ScoredInput scoredInput,
      InputType type) {
    checkOpen();
    if (endVertexIndex != startVertexIndex + 1 || scoredInput == null
        || scoredInput.input == null) {
      return 0;
    }
    if (startVertexIndex == mUnits.size()) {
      return append(new ScoredInput[] {scoredInput}, type);
    }
    if (startVertexIndex < getFixedEnd() || startVertexIndex > mUnits.size()) {
      return 0;
    }
    Unit unit = mUnits.get(startVertexIndex);
    if (unit.type != type) {
      return 0;
    }
    String[] alternatives = new String[unit.alternatives.length + 1];
    float[] scores = new float[unit.scores.length + 1];
    System.arraycopy(unit.alternatives, 0, alternatives, 0, unit.alternatives.length);
    System.arraycopy(unit.scores, 0, scores, 0, unit.scores.length);
    alternatives[unit.alternatives.length] = scoredInput.input;
    scores[unit.scores.length] = scoredInput.score;
    mUnits.set(startVertexIndex, new Unit(alternatives, scores, type));
    invalidate();
    return 1;
  }

  @Override
  public Range bulkInputWithNativePointer(long dataDumpVectorPointer,
      Range decodingReplaceRange) {
    checkOpen();
    BulkInputLattice lattice = BulkInputLattice.get(dataDumpVectorPointer);
    if (lattice == null || lattice.columns.length == 0) {
      return new Range(INVALID_VERTEX, INVALID_VERTEX);
    }
    int start = Math.max(getFixedEnd(), Math.min(decodingReplaceRange.startVertexIndex,
        mUnits.size()));
    int end = Math.min(decodingReplaceRange.endVertexIndex, mUnits.size());
    if (end > start) {
      delete(new Range(start, end));
    }
    // Units after the replaced range stay after the new columns.
    List<Unit> tail = new ArrayList<Unit>(mUnits.subList(start, mUnits.size()));
    mUnits.subList(start, mUnits.size()).clear();
    for (ScoredInput[] column : lattice.columns) {
      String[] alternatives = new String[column.length];
      float[] scores = new float[column.length];
      for (int i = 0; i < column.length; i++) {
        alternatives[i] = column[i].input;
        scores[i] = column[i].score;
      }
      mUnits.add(new Unit(alternatives, scores, InputType.SOURCE_TOKEN));
    }
    mUnits.addAll(tail);
    shiftVerticesFrom(start, lattice.columns.length);
    invalidate();
    return new Range(start, start + lattice.columns.length);
  }

  /** Like {@link #bulkInputWithNativePointer}; fills groupSegment with each column's end stroke. */
  @Override
  public Range bulkInputWithHandwritingLatticeNativePointer(long dataDumpVectorPointer,
      Range decodingReplaceRange, int[] groupSegment) {
    Range range = bulkInputWithNativePointer(dataDumpVectorPointer, decodingReplaceRange);
    BulkInputLattice lattice = BulkInputLattice.get(dataDumpVectorPointer);
    if (lattice != null && lattice.segmentEnds != null && groupSegment != null
        && range.startVertexIndex != INVALID_VERTEX) {
      int count = Math.min(groupSegment.length, lattice.segmentEnds.length);
      System.arraycopy(lattice.segmentEnds, 0, groupSegment, 0, count);
    }
    return range;
  }

  @Override
  public void reset() {
    mUnits.clear();
    mSeparators.clear();
    mFixed.clear();
    mSelectedTokens.clear();
    mCandidates.clear();
    mHighlightedCandidate = -1;
    mTokenCandidates.clear();
    mPredictions.clear();
    mLayout = null;
  }

  private void invalidate() {
    mLayout = null;
  }

  /** Moves separators at or after the vertex by the given number of vertices. */
  private void shiftVerticesFrom(int vertex, int delta) {
    TreeMap<Integer, SeparatorLevel> moved = new TreeMap<Integer, SeparatorLevel>();
    for (Map.Entry<Integer, SeparatorLevel> entry : mSeparators.entrySet()) {
      int index = entry.getKey();
      moved.put(index > vertex ? index + delta : index, entry.getValue());
    }
    mSeparators.clear();
    mSeparators.putAll(moved);
  }

  // ---------------------------------------------------------------------------------------------
  // Post-input methods.
  // ---------------------------------------------------------------------------------------------

  @Override
  public boolean fillCandidateList(Range composingRange) {
    checkOpen();
    mCandidates.clear();
    mHighlightedCandidate = -1;
    int start = Math.max(0, composingRange.startVertexIndex);
    int end = Math.min(composingRange.endVertexIndex, mUnits.size());
    if (start >= end) {
      return false;
    }
    int runEnd = getRunEnd(start, end);
    InputType type = mUnits.get(start).type;
    if (type == InputType.SOURCE_INPUT_UNIT) {
      fillTypedCandidates(start, runEnd);
    } else if (type == InputType.SOURCE_TOKEN) {
      fillBulkCandidates(start, runEnd);
    } else {
      List<Token> tokens = unitTokens(start, runEnd);
      mCandidates.add(new Candidate(primaryText(start, runEnd), start, runEnd, tokens,
          CandidateType.CONFIDENT_TOKEN_PATH_CANDIDATE, 0, new BitSet(), -1));
    }
    if (mCandidates.isEmpty()) {
      return false;
    }
    mHighlightedCandidate = 0;
    return true;
  }

  /** The end of the run of units of one type, and of one segment, that starts at start. */
  private int getRunEnd(int start, int end) {
    InputType type = mUnits.get(start).type;
    int runEnd = start + 1;
    while (runEnd < end && mUnits.get(runEnd).type == type
        && mSeparators.get(runEnd) != SeparatorLevel.SEGMENT_SEPARATOR) {
      runEnd++;
    }
    return runEnd;
  }

  @Override
  public boolean fillPredictionCandidateList() {
    checkOpen();
    mPredictions.clear();
    StringBuilder context = new StringBuilder();
    for (int i = mUnits.size() - 1; i >= 0 && mUnits.get(i).type == InputType.TARGET_TOKEN; i--) {
      context.insert(0, mUnits.get(i).primary());
    }
    Set<String> seen = new HashSet<String>();
    int length = Math.min(MAX_PREDICTION_CONTEXT, context.length());
    for (; length > 0 && mPredictions.size() < MAX_PREDICTIONS; length--) {
      String suffix = context.substring(context.length() - length);
      List<WordTable.Word> words = new ArrayList<WordTable.Word>(
          mTable.getWordsStartingWith(suffix));
      for (MutableDictionary dictionary : mDictionaries) {
        for (Map.Entry<String, List<WordTable.Word>> entry
            : getDictionaryWords(dictionary).byText.entrySet()) {
          if (entry.getKey().startsWith(suffix) && entry.getKey().length() > suffix.length()) {
            words.addAll(entry.getValue());
          }
        }
      }
      sortByScore(words);
      for (WordTable.Word word : words) {
        String prediction = word.text.substring(suffix.length());
        if (mPredictions.size() < MAX_PREDICTIONS && seen.add(prediction)) {
          mPredictions.add(prediction);
        }
      }
    }
    return !mPredictions.isEmpty();
  }

  @Override
  public boolean fillTokenCandidateList(Range tokenCandidateRange) {
    checkOpen();
    mTokenCandidates.clear();
    int start = tokenCandidateRange.startVertexIndex;
    int end = Math.min(tokenCandidateRange.endVertexIndex, mUnits.size());
    if (start < 0 || start >= end || mUnits.get(start).type != InputType.SOURCE_INPUT_UNIT) {
      return false;
    }
    end = getRunEnd(start, end);
    Set<Integer> boundaries = getForcedBoundaries(start, end);
    List<Edge> edges = new ArrayList<Edge>();
    findUnitEdges(start, end, boundaries, edges);
    final Map<String, Integer> rank = new HashMap<String, Integer>();
    List<Edge> complete = new ArrayList<Edge>();
    Set<String> seen = new HashSet<String>();
    for (Edge edge : edges) {
      if (edge.complete && seen.add(edge.reading + "/" + edge.end)) {
        complete.add(edge);
        WordTable.Trie.Node node = walk(mTable.words.root, edge.reading);
        rank.put(edge.reading, node == null || node.completions.isEmpty() ? 0
            : node.completions.get(0).frequency);
      }
    }
    Collections.sort(complete, new Comparator<Edge>() {
      @Override
      public int compare(Edge a, Edge b) {
        if (a.end != b.end) {
          return b.end - a.end;
        }
        return rank.get(b.reading) - rank.get(a.reading);
      }
    });
    for (Edge edge : complete) {
      mTokenCandidates.add(new TokenCandidate(edge.reading, edge.start, edge.end));
    }
    return !mTokenCandidates.isEmpty();
  }

  @Override
  public Range getDecodingRange() {
    return new Range(0, mUnits.size());
  }

  /** Deletes the units of the range; converted parts and chosen readings from there on go too. */
  @Override
  public boolean delete(Range range) {
    checkOpen();
    int start = Math.max(0, range.startVertexIndex);
    int end = Math.min(range.endVertexIndex, mUnits.size());
    if (start >= end) {
      return false;
    }
    mUnits.subList(start, end).clear();
    for (int i = mFixed.size() - 1; i >= 0 && mFixed.get(i).end > start; i--) {
      mFixed.remove(i);
    }
    for (int i = mSelectedTokens.size() - 1; i >= 0; i--) {
      if (mSelectedTokens.get(i).end > start) {
        mSelectedTokens.remove(i);
      }
    }
    int removed = end - start;
    TreeMap<Integer, SeparatorLevel> moved = new TreeMap<Integer, SeparatorLevel>();
    for (Map.Entry<Integer, SeparatorLevel> entry : mSeparators.entrySet()) {
      int index = entry.getKey();
      if (index <= start) {
        moved.put(index, entry.getValue());
      } else if (index > end) {
        moved.put(index - removed, entry.getValue());
      }
    }
    mSeparators.clear();
    mSeparators.putAll(moved);
    invalidate();
    return true;
  }

  // ---------------------------------------------------------------------------------------------
  // Candidates.
  // ---------------------------------------------------------------------------------------------

  private Candidate candidate(int candidateIndex) {
    if (candidateIndex < 0 || candidateIndex >= mCandidates.size()) {
      throw new IndexOutOfBoundsException("candidate " + candidateIndex + " of "
          + mCandidates.size());
    }
    return mCandidates.get(candidateIndex);
  }

  /** Converts the input the candidate covers into the candidate. */
  @Override
  public boolean selectCandidate(int candidateIndex) {
    checkOpen();
    if (candidateIndex < 0 || candidateIndex >= mCandidates.size()) {
      return false;
    }
    Candidate candidate = mCandidates.get(candidateIndex);
    if (candidate.start != getFixedEnd() || candidate.end > mUnits.size()) {
      return false;
    }
    mFixed.add(new Fixed(candidate.start, candidate.end, candidate.text, candidate.tokens));
    for (int i = mSelectedTokens.size() - 1; i >= 0; i--) {
      if (mSelectedTokens.get(i).start < candidate.end) {
        mSelectedTokens.remove(i);
      }
    }
    invalidate();
    return true;
  }

  @Override
  public Range getCandidateRange(int candidateType) {
    Candidate candidate = candidate(candidateType);
    return new Range(candidate.start, candidate.end);
  }

  @Override
  public String getCandidateString(int candidateIndex) {
    return candidate(candidateIndex).text;
  }

  @Override
  public int getCandidateTokenCount(int candidateIndex) {
    return candidate(candidateIndex).tokens.size();
  }

  @Override
  public long getCandidateToken(int candidateIndex, int tokenIndex) {
    if (tokenIndex < 0 || tokenIndex >= candidate(candidateIndex).tokens.size()) {
      throw new IndexOutOfBoundsException("token " + tokenIndex);
    }
    return handle(KIND_CANDIDATE_TOKEN, candidateIndex, tokenIndex);
  }

  @Override
  public CandidateType getCandidateType(int candidateIndex) {
    return candidate(candidateIndex).type;
  }

  @Override
  public int getCandidateCount() {
    return mCandidates.size();
  }

  @Override
  public boolean isCandidateDuplicated(int candidateIndex) {
    String text = candidate(candidateIndex).text;
    for (int i = 0; i < candidateIndex; i++) {
      if (mCandidates.get(i).text.equals(text)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean unselectTokens(Range latticeRange) {
    checkOpen();
    boolean removed = false;
    for (int i = mSelectedTokens.size() - 1; i >= 0; i--) {
      SelectedToken token = mSelectedTokens.get(i);
      if (token.start >= latticeRange.startVertexIndex
          && token.end <= latticeRange.endVertexIndex) {
        mSelectedTokens.remove(i);
        removed = true;
      }
    }
    invalidate();
    return removed;
  }

  @Override
  public boolean isCandidateFromSingleDataSource(int candidateIndex) {
    return candidate(candidateIndex).sources.cardinality() == 1;
  }

  @Override
  public int getCandidatePrimaryDataSource(int candidateIndex) {
    return candidate(candidateIndex).primarySource;
  }

  @Override
  public String getTokenCandidateString(int tokenCandidateIndex) {
    return tokenCandidate(tokenCandidateIndex).reading;
  }

  @Override
  public Range getTokenCandidateRange(int tokenCandidateIndex) {
    TokenCandidate candidate = tokenCandidate(tokenCandidateIndex);
    return new Range(candidate.start, candidate.end);
  }

  @Override
  public int getTokenCandidateCount() {
    return mTokenCandidates.size();
  }

  /** Fixes the reading of the input the token candidate covers. */
  @Override
  public boolean selectTokenCandidate(int tokenCandidateIndex) {
    checkOpen();
    if (tokenCandidateIndex < 0 || tokenCandidateIndex >= mTokenCandidates.size()) {
      return false;
    }
    TokenCandidate candidate = mTokenCandidates.get(tokenCandidateIndex);
    addSelectedToken(candidate.start, candidate.end, candidate.reading);
    return true;
  }

  private TokenCandidate tokenCandidate(int index) {
    if (index < 0 || index >= mTokenCandidates.size()) {
      throw new IndexOutOfBoundsException("token candidate " + index);
    }
    return mTokenCandidates.get(index);
  }

  private boolean addSelectedToken(int start, int end, String reading) {
    for (SelectedToken token : mSelectedTokens) {
      if (token.start < end && start < token.end) {
        return false;
      }
    }
    int index = 0;
    while (index < mSelectedTokens.size() && mSelectedTokens.get(index).start < start) {
      index++;
    }
    mSelectedTokens.add(index, new SelectedToken(start, end, reading));
    invalidate();
    return true;
  }

  /**
   * Removes the candidate's word from the engine's mutable dictionaries, where it is still found,
   * and from the candidates.
   */
  @Override
  public boolean deleteCandidate(int candidateIndex) {
    checkOpen();
    if (candidateIndex < 0 || candidateIndex >= mCandidates.size()) {
      return false;
    }
    Candidate candidate = mCandidates.remove(candidateIndex);
    for (MutableDictionary dictionary : mDictionaries) {
      dictionary.removeValue(candidate.text);
    }
    if (mHighlightedCandidate >= mCandidates.size()) {
      mHighlightedCandidate = mCandidates.size() - 1;
    }
    invalidate();
    return true;
  }

  @Override
  public boolean highlightCandidate(int candidateIndex) {
    if (candidateIndex < -1 || candidateIndex >= mCandidates.size()) {
      return false;
    }
    mHighlightedCandidate = candidateIndex;
    return true;
  }

  /** Converts the range into its own text; it must start where the converted input ends. */
  @Override
  public boolean selectRange(Range range) {
    checkOpen();
    int start = range.startVertexIndex;
    int end = Math.min(range.endVertexIndex, mUnits.size());
    if (start != getFixedEnd() || end <= start) {
      return false;
    }
    mFixed.add(new Fixed(start, end, primaryText(start, end), unitTokens(start, end)));
    invalidate();
    return true;
  }

  @Override
  public int getHighlightedCandidate() {
    return mHighlightedCandidate;
  }

  @Override
  public int getPredictionCandidateCount() {
    return mPredictions.size();
  }

  @Override
  public String getPredictionCandidateString(int candidateIndex) {
    return mPredictions.get(candidateIndex);
  }

  // ---------------------------------------------------------------------------------------------
  // Tokens, segments and input units.
  // ---------------------------------------------------------------------------------------------

  @Override
  public Range getConvertedSegmentsRange() {
    return mFixed.isEmpty() ? new Range(0, 0) : new Range(mFixed.get(0).start, getFixedEnd());
  }

  @Override
  public int selectTokens(long[] indexArray) {
    checkOpen();
    int selected = 0;
    for (long handle : indexArray) {
      Token token = token(handle);
      if (token.start >= getFixedEnd()
          && addSelectedToken(token.start, token.end, token.normalized)) {
        selected++;
      }
    }
    return selected;
  }

  @Override
  public Range getSegmentRange(long segment) {
    Segment data = segment(segment);
    return new Range(data.start, data.end);
  }

  /** The table's index is 0; a mutable dictionary's is 1 plus its place. -1 for other ids. */
  @Override
  public int getDataSourceIndex(String dataSourceType) {
    if (mTable.name.equals(dataSourceType)) {
      return 0;
    }
    for (int i = 0; i < mDictionaries.size(); i++) {
      if (mDictionaries.get(i).dataId.equals(dataSourceType)) {
        return i + 1;
      }
    }
    return -1;
  }

  @Override
  public boolean isTokenSelected(long tokenHandle) {
    Token token = token(tokenHandle);
    for (SelectedToken selected : mSelectedTokens) {
      if (selected.start == token.start && selected.end == token.end) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Range getTokenRange(long tokenHandle) {
    Token token = token(tokenHandle);
    return new Range(token.start, token.end);
  }

  @Override
  public String getTokenString(long tokenHandle) {
    return token(tokenHandle).string;
  }

  @Override
  public String getTokenNormalizedString(long tokenHandle) {
    return token(tokenHandle).normalized;
  }

  @Override
  public InputType getTokenInputType(long tokenHandle) {
    return token(tokenHandle).type;
  }

  @Override
  public Range getInputUnitRange(long inputUnitHandle) {
    int vertex = inputUnit(inputUnitHandle);
    return new Range(vertex, vertex + 1);
  }

  @Override
  public String getInputUnitString(long inputUnitHandle) {
    return mUnits.get(inputUnit(inputUnitHandle)).primary();
  }

  @Override
  public boolean isInputUnitEmpty(long inputUnitHandle) {
    return mUnits.get(inputUnit(inputUnitHandle)).primary().isEmpty();
  }

  @Override
  public boolean isInputUnitConfident(long inputUnitHandle) {
    Unit unit = mUnits.get(inputUnit(inputUnitHandle));
    return unit.best().equals(unit.primary());
  }

  @Override
  public long getTokenInputUnit(long tokenHandle, int index) {
    Token token = token(tokenHandle);
    if (index < 0 || token.start + index >= token.end) {
      throw new IndexOutOfBoundsException("input unit " + index);
    }
    return handle(KIND_INPUT_UNIT, token.start + index, 0);
  }

  @Override
  public int getTokenInputUnitCount(long tokenHandle) {
    Token token = token(tokenHandle);
    return token.end - token.start;
  }

  /** The type of the segment the token is in: 0 converted, 1 convertible, 2 neither. */
  @Override
  public int getTokenCategory(long tokenHandle) {
    Token token = token(tokenHandle);
    for (Segment segment : layout()) {
      if (segment.start <= token.start && token.end <= segment.end) {
        return segment.converted ? 0 : segment.convertible ? 1 : 2;
      }
    }
    return 2;
  }

  @Override
  public int getTokenLanguage(long tokenHandle) {
    return token(tokenHandle).language;
  }

  @Override
  public String getInputUnitConfidentString(long inputUnitHandle) {
    return mUnits.get(inputUnit(inputUnitHandle)).best();
  }

  @Override
  public boolean isTokenConfident(long tokenHandle) {
    return token(tokenHandle).confident;
  }

  @Override
  public String getTokenConfidentString(long tokenHandle) {
    return token(tokenHandle).confidentString;
  }

  @Override
  public long getSegment(int segmentIndex) {
    if (segmentIndex < 0 || segmentIndex >= layout().size()) {
      throw new IndexOutOfBoundsException("segment " + segmentIndex);
    }
    return handle(KIND_SEGMENT, segmentIndex, 0);
  }

  @Override
  public long getSegmentToken(long segment, int tokenIndex) {
    Segment data = segment(segment);
    if (tokenIndex < 0 || tokenIndex >= data.tokens.size()) {
      throw new IndexOutOfBoundsException("token " + tokenIndex);
    }
    return handle(KIND_SEGMENT_TOKEN, handleA(segment), tokenIndex);
  }

  @Override
  public boolean isSegmentTargeted(long segment) {
    return segment(segment).targeted;
  }

  @Override
  public int getSegmentTokenCount(long segment) {
    return segment(segment).tokens.size();
  }

  @Override
  public boolean isSegmentTokenFullyMatched(long segment) {
    return segment(segment).fullyMatched;
  }

  /** Takes back the conversions that lie within the range. */
  @Override
  public boolean unconvertSegments(Range range) {
    checkOpen();
    boolean removed = false;
    for (int i = mFixed.size() - 1; i >= 0; i--) {
      Fixed fixed = mFixed.get(i);
      if (fixed.start >= range.startVertexIndex && fixed.end <= range.endVertexIndex) {
        // Later conversions cannot stay once an earlier one is taken back.
        while (mFixed.size() > i) {
          mFixed.remove(mFixed.size() - 1);
        }
        removed = true;
      }
    }
    invalidate();
    return removed;
  }

  @Override
  public String getSegmentConvertedString(long segment) {
    return segment(segment).convertedString;
  }

  @Override
  public boolean isSegmentConverted(long segment) {
    return segment(segment).converted;
  }

  @Override
  public boolean isSegmentConvertible(long segment) {
    return segment(segment).convertible;
  }

  @Override
  public int getSegmentCount() {
    return layout().size();
  }

  /** An index past the last vertex means the last vertex. */
  @Override
  public SeparatorLevel getSeparator(int inputUnitIndex) {
    SeparatorLevel level = mSeparators.get(Math.min(inputUnitIndex, mUnits.size()));
    return level == null ? SeparatorLevel.NO_SEPARATOR : level;
  }

  /** An index past the last vertex means the last vertex; there is none before the first unit. */
  @Override
  public boolean setSeparator(int inputUnitIndex, SeparatorLevel level) {
    checkOpen();
    int index = Math.min(inputUnitIndex, mUnits.size());
    if (index <= 0) {
      return false;
    }
    if (level == SeparatorLevel.NO_SEPARATOR) {
      mSeparators.remove(index);
    } else {
      mSeparators.put(index, level);
    }
    invalidate();
    return true;
  }

  // ---------------------------------------------------------------------------------------------
  // Handles.
  // ---------------------------------------------------------------------------------------------

  private static long handle(int kind, int a, int b) {
    return ((long) kind << 56) | ((long) a << 28) | b;
  }

  private static int handleKind(long handle) {
    return (int) (handle >>> 56);
  }

  private static int handleA(long handle) {
    return (int) ((handle >>> 28) & 0xFFFFFFFL);
  }

  private static int handleB(long handle) {
    return (int) (handle & 0xFFFFFFFL);
  }

  private Segment segment(long handle) {
    if (handleKind(handle) != KIND_SEGMENT) {
      throw new IllegalArgumentException("not a segment: " + handle);
    }
    return layout().get(handleA(handle));
  }

  private Token token(long handle) {
    switch (handleKind(handle)) {
      case KIND_SEGMENT_TOKEN:
        return layout().get(handleA(handle)).tokens.get(handleB(handle));
      case KIND_CANDIDATE_TOKEN:
        return candidate(handleA(handle)).tokens.get(handleB(handle));
      default:
        throw new IllegalArgumentException("not a token: " + handle);
    }
  }

  private int inputUnit(long handle) {
    if (handleKind(handle) != KIND_INPUT_UNIT || handleA(handle) >= mUnits.size()) {
      throw new IllegalArgumentException("not an input unit: " + handle);
    }
    return handleA(handle);
  }

  // ---------------------------------------------------------------------------------------------
  // Layout: the segments of the whole input.
  // ---------------------------------------------------------------------------------------------

  private int getFixedEnd() {
    return mFixed.isEmpty() ? 0 : mFixed.get(mFixed.size() - 1).end;
  }

  private List<Segment> layout() {
    if (mLayout != null) {
      return mLayout;
    }
    List<Segment> segments = new ArrayList<Segment>();
    for (Fixed fixed : mFixed) {
      segments.add(new Segment(fixed.start, fixed.end, fixed.tokens, fixed.text, true, true,
          true));
    }
    int start = getFixedEnd();
    boolean targeted = false;
    while (start < mUnits.size()) {
      int end = getRunEnd(start, mUnits.size());
      Segment segment;
      InputType type = mUnits.get(start).type;
      if (type == InputType.SOURCE_INPUT_UNIT) {
        segment = typedSegment(start, end);
      } else if (type == InputType.SOURCE_TOKEN) {
        List<Candidate> candidates = bulkCandidates(start, end);
        segment = new Segment(start, end, unitTokens(start, end),
            candidates.isEmpty() ? primaryText(start, end) : candidates.get(0).text, false, true,
            true);
      } else {
        segment = new Segment(start, end, unitTokens(start, end), primaryText(start, end), true,
            true, true);
      }
      if (!targeted && !segment.converted) {
        segment.targeted = true;
        targeted = true;
      }
      segments.add(segment);
      start = end;
    }
    mLayout = segments;
    return segments;
  }

  /** One token per unit, for bulk columns and target characters. */
  private List<Token> unitTokens(int start, int end) {
    List<Token> tokens = new ArrayList<Token>();
    for (int i = start; i < end; i++) {
      Unit unit = mUnits.get(i);
      tokens.add(new Token(i, i + 1, unit.primary(), unit.best(), unit.primary(),
          unit.best().equals(unit.primary()), unit.type, mTable.language, true));
    }
    return tokens;
  }

  private String primaryText(int start, int end) {
    StringBuilder text = new StringBuilder();
    for (int i = start; i < end; i++) {
      text.append(mUnits.get(i).primary());
    }
    return text.toString();
  }

  private Segment typedSegment(int start, int end) {
    List<Token> tokens = splitTypedInput(start, end);
    boolean fullyMatched = true;
    for (Token token : tokens) {
      fullyMatched &= token.fullyMatched;
    }
    Candidate best = composeBestPath(start, end, tokens);
    String converted = best != null ? best.text : primaryText(start, end);
    return new Segment(start, end, tokens, converted, false, true, fullyMatched);
  }

  // ---------------------------------------------------------------------------------------------
  // Typed input: splitting into code units.
  // ---------------------------------------------------------------------------------------------

  /**
   * Vertices inside (start, end) that must be token boundaries: separators, and the ends of the
   * tokens whose reading was chosen.
   */
  private Set<Integer> getForcedBoundaries(int start, int end) {
    Set<Integer> boundaries = new TreeSet<Integer>();
    for (Map.Entry<Integer, SeparatorLevel> entry : mSeparators.subMap(start, false, end, false)
        .entrySet()) {
      if (entry.getValue() != SeparatorLevel.NO_SEPARATOR) {
        boundaries.add(entry.getKey());
      }
    }
    for (SelectedToken token : mSelectedTokens) {
      if (token.start > start && token.start < end) {
        boundaries.add(token.start);
      }
      if (token.end > start && token.end < end) {
        boundaries.add(token.end);
      }
    }
    return boundaries;
  }

  private SelectedToken selectedTokenAt(int start) {
    for (SelectedToken token : mSelectedTokens) {
      if (token.start == start) {
        return token;
      }
    }
    return null;
  }

  /**
   * The alternatives of a unit that may be used: within a token whose reading was chosen, only
   * the letter of the reading.
   */
  private List<String> allowedAlternatives(int index) {
    Unit unit = mUnits.get(index);
    List<String> allowed = new ArrayList<String>();
    for (SelectedToken token : mSelectedTokens) {
      if (token.start <= index && index < token.end) {
        int offset = index - token.start;
        for (String alternative : unit.alternatives) {
          String lower = alternative.toLowerCase(Locale.ROOT);
          if (token.reading.length() > offset && lower.length() == 1
              && lower.charAt(0) == token.reading.charAt(offset)) {
            allowed.add(lower);
          }
        }
        return allowed;
      }
    }
    for (String alternative : unit.alternatives) {
      String lower = alternative.toLowerCase(Locale.ROOT);
      if (!allowed.contains(lower)) {
        allowed.add(lower);
      }
    }
    return allowed;
  }

  private static WordTable.Trie.Node walk(WordTable.Trie.Node node, String letters) {
    for (int i = 0; node != null && i < letters.length(); i++) {
      node = node.child(letters.charAt(i));
    }
    return node;
  }

  /** Finds the code units of the table typed from start: complete ones, and a partial last one. */
  private void findUnitEdges(int start, int end, Set<Integer> boundaries, List<Edge> edges) {
    findUnitEdges(start, start, end, mTable.units.root, new StringBuilder(), boundaries, edges);
  }

  private void findUnitEdges(int start, int position, int end, WordTable.Trie.Node node,
      StringBuilder letters, Set<Integer> boundaries, List<Edge> edges) {
    if (position > start) {
      if (node.isUnit) {
        edges.add(new Edge(start, position, letters.toString(), true, letters.toString()));
      } else if (position == end) {
        edges.add(new Edge(start, position, letters.toString(), false, letters.toString()));
      }
      if (position == end || boundaries.contains(position)) {
        return;
      }
    }
    for (String alternative : allowedAlternatives(position)) {
      WordTable.Trie.Node next = walk(node, alternative);
      if (next != null) {
        int length = letters.length();
        letters.append(alternative);
        findUnitEdges(start, position + 1, end, next, letters, boundaries, edges);
        letters.setLength(length);
      }
    }
  }

  /**
   * Splits typed input into tokens: chosen readings as they are, known code units (the fewest),
   * a partial unit at the end, and single units that start no code unit.
   */
  private List<Token> splitTypedInput(int start, int end) {
    Set<Integer> boundaries = getForcedBoundaries(start, end);
    int size = end - start;
    int[] cost = new int[size + 1];
    Edge[] via = new Edge[size + 1];
    java.util.Arrays.fill(cost, Integer.MAX_VALUE);
    cost[0] = 0;
    for (int i = start; i < end; i++) {
      if (cost[i - start] == Integer.MAX_VALUE) {
        continue;
      }
      List<Edge> edges = new ArrayList<Edge>();
      SelectedToken selected = selectedTokenAt(i);
      if (selected != null && selected.end <= end) {
        edges.add(new Edge(i, selected.end, typedLetters(i, selected.end), true,
            selected.reading));
      } else {
        findUnitEdges(i, end, boundaries, edges);
        Unit unit = mUnits.get(i);
        edges.add(new Edge(i, i + 1, unit.primary(), false, null));
      }
      for (Edge edge : edges) {
        int edgeCost = edge.reading == null ? UNKNOWN_UNIT_COST
            : edge.complete ? UNIT_COST : PARTIAL_UNIT_COST;
        int total = cost[i - start] + edgeCost;
        if (total < cost[edge.end - start]) {
          cost[edge.end - start] = total;
          via[edge.end - start] = edge;
        }
      }
    }
    List<Token> tokens = new ArrayList<Token>();
    for (int position = end; position > start; ) {
      Edge edge = via[position - start];
      tokens.add(0, typedToken(edge));
      position = edge.start;
    }
    return tokens;
  }

  /** The letters typed over the range, taking a chosen reading's letter where there is one. */
  private String typedLetters(int start, int end) {
    StringBuilder letters = new StringBuilder();
    for (int i = start; i < end; i++) {
      List<String> allowed = allowedAlternatives(i);
      letters.append(allowed.isEmpty() ? mUnits.get(i).primary() : allowed.get(0));
    }
    return letters.toString();
  }

  private Token typedToken(Edge edge) {
    String typed = primaryText(edge.start, edge.end);
    String confident = bestText(edge.start, edge.end);
    if (edge.reading == null) {
      return new Token(edge.start, edge.end, typed, confident, typed, false,
          InputType.SOURCE_INPUT_UNIT, mTable.language, false);
    }
    boolean asTyped = edge.letters.equalsIgnoreCase(typed);
    return new Token(edge.start, edge.end, asTyped ? typed : edge.letters, confident,
        edge.reading, asTyped && typed.equals(confident), InputType.SOURCE_INPUT_UNIT,
        mTable.language, edge.complete);
  }

  private String bestText(int start, int end) {
    StringBuilder text = new StringBuilder();
    for (int i = start; i < end; i++) {
      text.append(mUnits.get(i).best());
    }
    return text.toString();
  }

  // ---------------------------------------------------------------------------------------------
  // Typed input: words.
  // ---------------------------------------------------------------------------------------------

  /** The tries to look words up in: the table's, then each dictionary's. */
  private List<WordTable.Trie> wordTries() {
    List<WordTable.Trie> tries = new ArrayList<WordTable.Trie>();
    tries.add(mTable.words);
    for (MutableDictionary dictionary : mDictionaries) {
      tries.add(getDictionaryWords(dictionary).trie);
    }
    return tries;
  }

  /**
   * The words of a dictionary, read again when it changed. An entry is found by its tokens when
   * they are all code units of the table, else by its normalized tokens joined into one unit,
   * else by the readings of its value.
   */
  private DictionaryWords getDictionaryWords(MutableDictionary dictionary) {
    long version = dictionary.getVersion();
    DictionaryWords words = mDictionaryWords.get(dictionary);
    if (words != null && words.version == version) {
      return words;
    }
    WordTable.Trie trie = new WordTable.Trie();
    Map<String, List<WordTable.Word>> byText = new LinkedHashMap<String, List<WordTable.Word>>();
    for (MutableDictionary.Record record : dictionary.getRecords()) {
      if (record.count <= 0) {
        continue;
      }
      List<String[]> readings = new ArrayList<String[]>();
      String[] tokens = lowerCase(record.tokens);
      if (tokens != null && tokens.length > 0 && allUnits(tokens)) {
        readings.add(tokens);
      } else if (tokens != null && tokens.length > 0 && record.normalized) {
        // Normalized tokens that are no units (the letters of a shortcut) are typed as one unit.
        readings.add(new String[] {String.join("", tokens)});
      } else {
        readings.addAll(mTable.getReadings(record.value));
      }
      for (String[] reading : readings) {
        if (reading.length == 0) {
          continue;
        }
        int[] languages = new int[reading.length];
        for (int i = 0; i < reading.length; i++) {
          languages[i] = record.languageIds != null && record.languageIds.length == reading.length
              ? record.languageIds[i] : mTable.language;
        }
        WordTable.Word word = new WordTable.Word(reading, record.value,
            LEARNED_BASE + Math.min(record.count, LEARNED_BASE), languages, dictionary);
        trie.addWord(word);
        List<WordTable.Word> sameText = byText.get(record.value);
        if (sameText == null) {
          sameText = new ArrayList<WordTable.Word>();
          byText.put(record.value, sameText);
        }
        sameText.add(word);
      }
    }
    trie.finish();
    words = new DictionaryWords(version, trie, byText);
    mDictionaryWords.put(dictionary, words);
    return words;
  }

  private static String[] lowerCase(String[] tokens) {
    if (tokens == null) {
      return null;
    }
    String[] lower = new String[tokens.length];
    for (int i = 0; i < tokens.length; i++) {
      lower[i] = tokens[i] == null ? "" : tokens[i].toLowerCase(Locale.ROOT);
    }
    return lower;
  }

  private boolean allUnits(String[] tokens) {
    for (String token : tokens) {
      if (!mTable.isUnit(token)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Finds the words typed from start: whole words ending at any vertex up to end, and words
   * whose last unit is only begun at end. A word must have unit boundaries at the forced
   * boundaries it spans.
   */
  private List<Match> findWords(int start, int end, Set<Integer> boundaries) {
    List<Match> matches = new ArrayList<Match>();
    for (WordTable.Trie trie : wordTries()) {
      int[] offsets = new int[end - start + 1];
      findWords(trie.root, start, start, end, offsets, new StringBuilder(), boundaries, matches);
    }
    return matches;
  }

  private void findWords(WordTable.Trie.Node node, int start, int position, int end,
      int[] offsets, StringBuilder letters, Set<Integer> boundaries, List<Match> matches) {
    offsets[position - start] = letters.length();
    if (position > start) {
      int[] copy = null;
      for (WordTable.Word word : node.words) {
        copy = copy != null ? copy : java.util.Arrays.copyOf(offsets, position - start + 1);
        if (fitsBoundaries(word, start, position, copy, boundaries)) {
          matches.add(new Match(word, start, position, copy, letters.toString(), false));
        }
      }
      if (position == end) {
        for (WordTable.Word word : node.completions) {
          if (word.code.length() > letters.length() && word.lastUnitStart < letters.length()) {
            copy = copy != null ? copy : java.util.Arrays.copyOf(offsets, position - start + 1);
            if (fitsBoundaries(word, start, position, copy, boundaries)) {
              matches.add(new Match(word, start, position, copy, letters.toString(), true));
            }
          }
        }
      }
    }
    if (position == end) {
      return;
    }
    for (String alternative : allowedAlternatives(position)) {
      WordTable.Trie.Node next = walk(node, alternative);
      if (next != null) {
        int length = letters.length();
        letters.append(alternative);
        findWords(next, start, position + 1, end, offsets, letters, boundaries, matches);
        letters.setLength(length);
      }
    }
  }

  private static boolean fitsBoundaries(WordTable.Word word, int start, int end, int[] offsets,
      Set<Integer> boundaries) {
    for (int boundary : boundaries) {
      if (boundary > start && boundary < end && !word.hasBoundaryAt(offsets[boundary - start])) {
        return false;
      }
    }
    return true;
  }

  /**
   * The tokens of a found word: its units over the input they were typed with. Every unit of a
   * found word was begun, so each takes at least one input unit.
   */
  private List<Token> matchTokens(Match match) {
    List<Token> tokens = new ArrayList<Token>();
    int unitStart = 0;
    int vertex = match.start;
    for (int k = 0; k < match.word.units.length; k++) {
      String unit = match.word.units[k];
      int unitEnd = unitStart + unit.length();
      boolean last = k == match.word.units.length - 1;
      int tokenEnd = last ? match.end
          : Math.min(match.end, Math.max(vertex + 1, vertexAt(match, unitEnd)));
      String letters = match.letters.substring(match.offsets[vertex - match.start],
          match.offsets[tokenEnd - match.start]);
      tokens.add(new Token(vertex, tokenEnd, typedString(vertex, tokenEnd, letters),
          bestText(vertex, tokenEnd), unit, letters.equals(bestText(vertex, tokenEnd)
              .toLowerCase(Locale.ROOT)), InputType.SOURCE_INPUT_UNIT, match.word.languages[k],
          !(last && match.completion)));
      vertex = tokenEnd;
      unitStart = unitEnd;
    }
    return tokens;
  }

  /** The input as typed (in its case) when the letters are those typed, else the letters. */
  private String typedString(int start, int end, String letters) {
    String typed = primaryText(start, end);
    return letters.equalsIgnoreCase(typed) ? typed : letters;
  }

  /** The first vertex of the match at or after the given letter offset. */
  private static int vertexAt(Match match, int letterOffset) {
    for (int i = 0; i < match.offsets.length; i++) {
      if (match.offsets[i] >= letterOffset) {
        return match.start + i;
      }
    }
    return match.end;
  }

  private static int score(WordTable.Word word) {
    return word.frequency;
  }

  private void sortByScore(List<WordTable.Word> words) {
    Collections.sort(words, new Comparator<WordTable.Word>() {
      @Override
      public int compare(WordTable.Word a, WordTable.Word b) {
        return score(b) - score(a);
      }
    });
  }

  /** The data source index of a word: 0 for the table, else its dictionary's. */
  private int sourceOf(WordTable.Word word) {
    return word.source == null ? 0 : mDictionaries.indexOf(word.source) + 1;
  }

  /**
   * Fills the candidates of typed input from start to the end of its run: words of the whole
   * input, the best sequence of words, words completing the input, words of the input's first
   * tokens (longest first), and last the letters as typed.
   */
  private void fillTypedCandidates(int start, int end) {
    List<Token> tokens = splitTypedInput(start, end);
    Set<Integer> boundaries = getForcedBoundaries(start, end);
    Set<Integer> tokenEnds = new HashSet<Integer>();
    for (Token token : tokens) {
      tokenEnds.add(token.end);
    }
    List<Match> whole = new ArrayList<Match>();
    List<Match> completions = new ArrayList<Match>();
    List<Match> prefixes = new ArrayList<Match>();
    for (Match match : findWords(start, end, boundaries)) {
      if (match.end == end) {
        (match.completion ? completions : whole).add(match);
      } else if (tokenEnds.contains(match.end) || boundaries.contains(match.end)) {
        prefixes.add(match);
      }
    }
    final String context = getContextBefore(start);
    Comparator<Match> byScore = new Comparator<Match>() {
      @Override
      public int compare(Match a, Match b) {
        if (a.end != b.end) {
          return b.end - a.end;
        }
        boolean continuesA = continuesContext(context, a.word.text);
        boolean continuesB = continuesContext(context, b.word.text);
        if (continuesA != continuesB) {
          return continuesA ? -1 : 1;
        }
        return score(b.word) - score(a.word);
      }
    };
    Collections.sort(whole, byScore);
    Collections.sort(completions, byScore);
    Collections.sort(prefixes, byScore);

    LinkedHashMap<String, Candidate> candidates = new LinkedHashMap<String, Candidate>();
    addMatches(candidates, whole, CandidateType.PHONETIC_MAPPING_CANDIDATE);
    addMatches(candidates, completions, CandidateType.AUTO_COMPLETION_CANDIDATE);
    if (!candidates.isEmpty()) {
      // Learnt words first, then words that make a word with the text before them; the table's
      // whole words before its completions.
      List<Candidate> ordered = new ArrayList<Candidate>(candidates.values());
      Collections.sort(ordered, new Comparator<Candidate>() {
        @Override
        public int compare(Candidate a, Candidate b) {
          boolean learntA = a.score >= LEARNED_BASE;
          boolean learntB = b.score >= LEARNED_BASE;
          if (learntA != learntB) {
            return learntA ? -1 : 1;
          }
          boolean continuesA = continuesContext(context, a.text);
          boolean continuesB = continuesContext(context, b.text);
          if (continuesA != continuesB) {
            return continuesA ? -1 : 1;
          }
          boolean wholeA = a.type != CandidateType.AUTO_COMPLETION_CANDIDATE;
          boolean wholeB = b.type != CandidateType.AUTO_COMPLETION_CANDIDATE;
          if (wholeA != wholeB) {
            return wholeA ? -1 : 1;
          }
          return b.score - a.score;
        }
      });
      candidates.clear();
      for (Candidate candidate : ordered) {
        candidates.put(key(candidate), candidate);
      }
    }
    Candidate best = composeBestPath(start, end, tokens);
    if (best != null && !candidates.containsKey(key(best))) {
      // The sequence goes after the whole words and learnt completions, before other completions.
      LinkedHashMap<String, Candidate> withBest = new LinkedHashMap<String, Candidate>();
      boolean added = false;
      for (Candidate candidate : candidates.values()) {
        if (!added && candidate.type == CandidateType.AUTO_COMPLETION_CANDIDATE
            && candidate.score < LEARNED_BASE) {
          withBest.put(key(best), best);
          added = true;
        }
        withBest.put(key(candidate), candidate);
      }
      if (!added) {
        withBest.put(key(best), best);
      }
      candidates = withBest;
    }
    addMatches(candidates, prefixes, CandidateType.PHONETIC_MAPPING_CANDIDATE);
    String letters = primaryText(start, end);
    List<Token> letterTokens = new ArrayList<Token>();
    letterTokens.add(new Token(start, end, letters, bestText(start, end),
        letters.toLowerCase(Locale.ROOT), true, InputType.SOURCE_INPUT_UNIT, mTable.language,
        false));
    Candidate typed = new Candidate(letters, start, end, letterTokens,
        CandidateType.CONFIDENT_TOKEN_PATH_CANDIDATE, 0, new BitSet(), -1);
    if (!candidates.containsKey(key(typed))) {
      candidates.put(key(typed), typed);
    }
    for (Candidate candidate : candidates.values()) {
      if (mCandidates.size() < MAX_CANDIDATES) {
        mCandidates.add(candidate);
      }
    }
  }

  /** The last characters of the converted text before the vertex, as context. */
  private String getContextBefore(int vertex) {
    StringBuilder context = new StringBuilder();
    for (int i = mFixed.size() - 1; i >= 0 && context.length() < MAX_PREDICTION_CONTEXT; i--) {
      Fixed fixed = mFixed.get(i);
      if (fixed.end <= vertex) {
        context.insert(0, fixed.text);
      }
    }
    return context.length() > MAX_PREDICTION_CONTEXT
        ? context.substring(context.length() - MAX_PREDICTION_CONTEXT) : context.toString();
  }

  /** Whether the end of the context followed by the text is a word of the table or a dictionary. */
  private boolean continuesContext(String context, String text) {
    for (int length = context.length(); length > 0; length--) {
      String word = context.substring(context.length() - length) + text;
      if (!mTable.getWords(word).isEmpty()) {
        return true;
      }
      for (MutableDictionary dictionary : mDictionaries) {
        if (getDictionaryWords(dictionary).byText.containsKey(word)) {
          return true;
        }
      }
    }
    return false;
  }

  private static String key(Candidate candidate) {
    return candidate.end + "\u0000" + candidate.text;
  }

  /**
   * Adds a candidate per text and range; a word found in several sources counts once, with the
   * best score and all its sources.
   */
  private void addMatches(LinkedHashMap<String, Candidate> candidates, List<Match> matches,
      CandidateType type) {
    // The matches come sorted by score, so a word keeps the score and primary source of its best
    // source.
    for (Match match : matches) {
      String key = match.end + "\u0000" + match.word.text;
      Candidate existing = candidates.get(key);
      int source = sourceOf(match.word);
      if (existing != null) {
        existing.sources.set(source);
        continue;
      }
      BitSet sources = new BitSet();
      sources.set(source);
      candidates.put(key, new Candidate(match.word.text, match.start, match.end,
          matchTokens(match), type, score(match.word), sources, source));
    }
  }

  /**
   * The best sequence of words over the tokens, each word from one token boundary to a later one
   * (the last may be a completion); null when the tokens cannot all be covered.
   */
  private Candidate composeBestPath(int start, int end, List<Token> tokens) {
    int[] vertices = new int[tokens.size() + 1];
    vertices[0] = start;
    for (int i = 0; i < tokens.size(); i++) {
      vertices[i + 1] = tokens.get(i).end;
    }
    Map<Integer, Integer> indexOf = new HashMap<Integer, Integer>();
    for (int i = 0; i < vertices.length; i++) {
      indexOf.put(vertices[i], i);
    }
    double logTotal = Math.log(mTable.getTotalFrequency() + 1.0);
    double[] best = new double[vertices.length];
    Match[] via = new Match[vertices.length];
    java.util.Arrays.fill(best, Double.NEGATIVE_INFINITY);
    best[0] = 0;
    Set<Integer> boundaries = getForcedBoundaries(start, end);
    for (int i = 0; i < vertices.length - 1; i++) {
      if (best[i] == Double.NEGATIVE_INFINITY) {
        continue;
      }
      for (Match match : findWords(vertices[i], end, boundaries)) {
        Integer j = indexOf.get(match.end);
        if (j == null || j <= i || (match.completion && match.end != end)) {
          continue;
        }
        double value = best[i] + Math.log(score(match.word) + 1.0) - logTotal;
        if (value > best[j]) {
          best[j] = value;
          via[j] = match;
        }
      }
    }
    int last = vertices.length - 1;
    if (via[last] == null) {
      return null;
    }
    List<Match> path = new ArrayList<Match>();
    for (int j = last; j > 0; ) {
      Match match = via[j];
      path.add(0, match);
      j = indexOf.get(match.start);
    }
    StringBuilder text = new StringBuilder();
    List<Token> pathTokens = new ArrayList<Token>();
    BitSet sources = new BitSet();
    int score = Integer.MAX_VALUE;
    for (Match match : path) {
      text.append(match.word.text);
      pathTokens.addAll(matchTokens(match));
      sources.set(sourceOf(match.word));
      score = Math.min(score, score(match.word));
    }
    return new Candidate(text.toString(), start, end, pathTokens,
        CandidateType.VITERBI_CANDIDATE, score, sources, sourceOf(path.get(0).word));
  }

  // ---------------------------------------------------------------------------------------------
  // Bulk input.
  // ---------------------------------------------------------------------------------------------

  private void fillBulkCandidates(int start, int end) {
    mCandidates.addAll(bulkCandidates(start, end));
    if (mCandidates.size() > MAX_CANDIDATES) {
      mCandidates.subList(MAX_CANDIDATES, mCandidates.size()).clear();
    }
  }

  /**
   * Candidates of bulk columns: words spelt by one alternative per column from the first, the
   * longest first and learnt words first; the best alternatives of all columns; then each
   * alternative of the first column.
   */
  private List<Candidate> bulkCandidates(int start, int end) {
    List<WordTable.Word> words = new ArrayList<WordTable.Word>();
    List<Integer> ends = new ArrayList<Integer>();
    spellWords(start, start, end, new StringBuilder(), words, ends);
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < words.size(); i++) {
      order.add(i);
    }
    final List<WordTable.Word> foundWords = words;
    final List<Integer> foundEnds = ends;
    Collections.sort(order, new Comparator<Integer>() {
      @Override
      public int compare(Integer a, Integer b) {
        if (!foundEnds.get(a).equals(foundEnds.get(b))) {
          return foundEnds.get(b) - foundEnds.get(a);
        }
        return score(foundWords.get(b)) - score(foundWords.get(a));
      }
    });
    LinkedHashMap<String, Candidate> candidates = new LinkedHashMap<String, Candidate>();
    String bestText = bestText(start, end);
    for (int i : order) {
      WordTable.Word word = words.get(i);
      int wordEnd = ends.get(i);
      if (wordEnd < end && !candidates.containsKey(end + "\u0000" + bestText)) {
        addBulkCandidate(candidates, bestText, start, end, 0, -1);
      }
      addBulkCandidate(candidates, word.text, start, wordEnd, score(word), sourceOf(word));
    }
    addBulkCandidate(candidates, bestText, start, end, 0, -1);
    Unit first = mUnits.get(start);
    for (String alternative : first.alternatives) {
      addBulkCandidate(candidates, alternative, start, start + 1, 0, -1);
    }
    return new ArrayList<Candidate>(candidates.values());
  }

  private void addBulkCandidate(LinkedHashMap<String, Candidate> candidates, String text,
      int start, int end, int score, int source) {
    String key = end + "\u0000" + text;
    Candidate existing = candidates.get(key);
    if (existing != null) {
      if (source >= 0) {
        existing.sources.set(source);
      }
      return;
    }
    List<Token> tokens = new ArrayList<Token>();
    int offset = 0;
    for (int i = start; i < end; i++) {
      int next = offset < text.length()
          ? offset + Character.charCount(text.codePointAt(offset)) : offset;
      String character = text.substring(offset, next);
      tokens.add(new Token(i, i + 1, character, mUnits.get(i).best(), character,
          character.equals(mUnits.get(i).best()), InputType.SOURCE_TOKEN, mTable.language,
          true));
      offset = next;
    }
    BitSet sources = new BitSet();
    if (source >= 0) {
      sources.set(source);
    }
    candidates.put(key, new Candidate(text, start, end, tokens,
        source >= 0 ? CandidateType.STATE_CANDIDATE : CandidateType.VITERBI_CANDIDATE, score,
        sources, source));
  }

  /** Finds the words spelt by one alternative per column, one character per column. */
  private void spellWords(int start, int position, int end, StringBuilder text,
      List<WordTable.Word> words, List<Integer> ends) {
    if (position > start) {
      String spelt = text.toString();
      for (WordTable.Word word : mTable.getWords(spelt)) {
        words.add(word);
        ends.add(position);
      }
      for (MutableDictionary dictionary : mDictionaries) {
        List<WordTable.Word> learnt = getDictionaryWords(dictionary).byText.get(spelt);
        if (learnt != null) {
          words.add(learnt.get(0));
          ends.add(position);
        }
      }
    }
    if (position == end) {
      return;
    }
    for (String alternative : mUnits.get(position).alternatives) {
      if (alternative.codePointCount(0, alternative.length()) != 1) {
        continue;
      }
      int length = text.length();
      text.append(alternative);
      if (hasWordStartingWith(text.toString())) {
        spellWords(start, position + 1, end, text, words, ends);
      }
      text.setLength(length);
    }
  }

  private boolean hasWordStartingWith(String prefix) {
    if (!mTable.getWords(prefix).isEmpty() || !mTable.getWordsStartingWith(prefix).isEmpty()) {
      return true;
    }
    for (MutableDictionary dictionary : mDictionaries) {
      for (String text : getDictionaryWords(dictionary).byText.keySet()) {
        if (text.startsWith(prefix)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "HmmEngineImpl{" + mTable.name + ", " + mDictionaries.size() + " dictionaries, user "
        + mUserId + ", " + mUnits.size() + " units}";
  }
}
