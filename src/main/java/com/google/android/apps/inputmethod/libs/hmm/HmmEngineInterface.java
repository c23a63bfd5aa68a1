package com.google.android.apps.inputmethod.libs.hmm;

/** Interface class of the native HMM engine. */
public interface HmmEngineInterface {
  // -------------------------------------------------------------------------------------
  // Basic data types of HMM engine.
  // -------------------------------------------------------------------------------------

  // -------------------------------------------------------------------------------------
  //
  // Range.
  //
  // -------------------------------------------------------------------------------------
  /** The maximum permitted and defined value on the end vertex. */
  public static final int MAX_END_VERTEX = 0x7FFF;

  /** The value represents the invalid vertex. */
  public static final int INVALID_VERTEX = -1;

  // -------------------------------------------------------------------------------------
  //
  // Base methods of the HMM engine interface.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Releases the current instance of HMM engine. This method must be called before the current
   * instance becomes inaccessible.
   */
  public void close();

  // -------------------------------------------------------------------------------------
  //
  // Assistant methods of the HMM engine interface.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Resets the user identifier in the user history information.
   *
   * @param userId the given user identifier.
   */
  public void resetUserId(String userId);

  /**
   * Refreshes all data source of the current HMM engine.
   */
  public void refreshData();

  /**
   * Dumps the information of the source token sequence vector pointer to a read-able format.
   *
   * @param sourceTokenSequenceVectorPointer The native pointer of the source token sequence vector.
   */
  public String dumpSourceTokenSequenceVectorPointer(long sourceTokenSequenceVectorPointer);

  // -------------------------------------------------------------------------------------
  //
  // Input methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Appends a group of input units to the input sequence.
   *
   * @param scoredInputUnitGroup the appended input unit group.
   * @param type the input type e.g. plain touch action.
   */
  public int append(ScoredInput[] scoredInputUnitGroup, InputType type);

  /**
   * Adds an object of {@link ScoredInput} to the lattice.
   *
   * @param startVertexIndex the start vertex of the added object on the lattice.
   * @param endVertexIndex the end vertex of the added object on the lattice.
   * @param scoredInput the added object of {@link ScoredInput}.
   * @param type the input type e.g. plain touch action.
   */
  public int addInputEdge(int startVertexIndex, int endVertexIndex, ScoredInput scoredInput,
      InputType type);

  /**
   * Imports a lattice from a char vector into the current HMM engine.
   *
   * @param dataDumpVectorPointer the pointer of the vector that contains the lattice information.
   * @param decodingReplaceRange the replaced range on the decoding lattice.
   * @return a range of the added items on the lattice.
   */
  public Range bulkInputWithNativePointer(long dataDumpVectorPointer, Range decodingReplaceRange);

  /**
   * Imports a lattice together with an optional handwriting candidate list from a char vector into
   * the current HMM engine.
   *
   * @param dataDumpVectorPointer the pointer of the vector that dumps information.
   * @param decodingReplaceRange the replaced range on the decoding lattice.
   * @param groupSegment the segmentation info of the grouped char vector range.
   */
  public Range bulkInputWithHandwritingLatticeNativePointer(long dataDumpVectorPointer,
      Range decodingReplaceRange, int[] groupSegment);

  /**
   * Resets the backend engine.
   */
  public void reset();

  // -------------------------------------------------------------------------------------
  //
  // Post-input methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Fills the primary candidates (the candidates on whole input range) to the candidate list of the
   * backend engine.
   *
   * <p>The candidates can be obtained by the primary candidates iterator.
   */
  public boolean fillCandidateList(Range composingRange);

  /**
   * Fills the prediction candidates to the candidate list of the backend engine.
   *
   * <p>The candidates can be obtained by the prediction candidates iterator.
   */
  public boolean fillPredictionCandidateList();

  /**
   * Fills the token candidates from the current highlighted candidate to the token candidate list of
   * the backend engine.
   *
   * <p>The candidates can be obtained by the token candidates iterator.
   *
   * @param tokenCandidateRange the range of requested candidates e.g., Range(3,8) means the
   *        candidates that are put to the 3rd and 8th tokens (both included) are expected to be
   *        filled to the backend engine.
   * @return true if some token candidates are successfully fetched; otherwise false.
   */
  public boolean fillTokenCandidateList(Range tokenCandidateRange);

  /**
   * Gets the consumed range on the decoding range and the total input count that is consumed.
   *
   * @return a range mapping from the selected context range on the backend decoder to the selected
   *         context range received by the native candidate container. Both {@code from} and {@code
   *         to} start from 0.
   */
  public Range getDecodingRange();

  /**
   * Deletes the input on the specified range and re-decodes to generate token-level composing text.
   */
  public boolean delete(Range range);

  // -------------------------------------------------------------------------------------
  //
  // Candidate Ranger methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Selects the current highlighted candidate of the candidate list as the confirmed candidate.
   *
   * @return true if the current highlighted candidate can be confirmed successfully. False will be
   *         returned if there is no highlighted candidate.
   */
  public boolean selectCandidate(int resultType);

  /**
   * Gets the range of a candidate in the candidate list that contains information of lower/upper
   * bounds and length.
   *
   * @return the range of the candidate.
   */
  public Range getCandidateRange(int candidateType);

  /**
   * Gets the backend accepted candidate string.
   *
   * @param candidateIndex the index of the candidate.
   */
  public String getCandidateString(int candidateIndex);

  /**
   * Gets the number of tokens of a candidate.
   *
   * @param candidateIndex the index of the candidate.
   * @return the number of tokens of the specified candidate.
   */
  public int getCandidateTokenCount(int candidateIndex);

  /**
   * Gets a token of a candidate.
   *
   * @param candidateIndex the index of the candidate.
   * @param tokenIndex the index of the token in the candidate.
   * @return the handle of the specified token.
   */
  public long getCandidateToken(int candidateIndex, int tokenIndex);

  /**
   * Gets the backend candidate type to indicate the candidate status, e.g. prediction, suffix
   * prediction, etc.
   *
   * @param candidateIndex the index of the candidate.
   */
  public CandidateType getCandidateType(int candidateIndex);

  /**
   * Gets the count of candidates.
   *
   * @return the total number of candidates.
   */
  public int getCandidateCount();

  /**
   * Checks whether the specified candidate is duplicated.
   *
   * @param candidateIndex the index of the candidate.
   * @return {@code true} if the candidate is duplicated; otherwise {@code false}.
   */
  public boolean isCandidateDuplicated(int candidateIndex);

  /**
   * Unselects all previously selected candidates on the input lattice vertexes.
   *
   * @param latticeRange the lattice range of composing text.
   */
  public boolean unselectTokens(Range latticeRange);

  /**
   * Indicates whether the specified candidate is only uniquely from a single data source.
   *
   * @param candidateIndex the index of the candidate.
   * @return {@code true} if the specified candidate is uniquely from a data source; otherwise
   *         false.
   */
  public boolean isCandidateFromSingleDataSource(int candidateIndex);

  /**
   * Returns the data source index of the specified candidate that has a data source.
   *
   * @param candidateIndex the index of the candidate.
   * @return the index of the primary data source of the candidate.
   */
  public int getCandidatePrimaryDataSource(int candidateIndex);

  /**
   * Reads the token candidate list filled by fillTokenCandidateList, so the result is meaningful
   * only after a fill that returned true. Valid indices run from 0 to getTokenCandidateCount() -
   * 1.
   */
  public String getTokenCandidateString(int tokenCandidateIndex);

  /**
   * Indexed the same way as getTokenCandidateString, against the same filled token candidate list.
   */
  public Range getTokenCandidateRange(int tokenCandidateIndex);

  /**
   * Size of the token candidate list from the most recent fillTokenCandidateList call. It bounds
   * every token candidate index accepted by the neighbouring accessors.
   */
  public int getTokenCandidateCount();

  /**
   * Takes an index into the token candidate list, valid from 0 to getTokenCandidateCount() - 1.
   * The boolean result reports whether the selection was made.
   */
  public boolean selectTokenCandidate(int tokenCandidateIndex);

  /**
   * Deletes a candidate on the specified index.
   *
   * @param candidateIndex the index of the candidate to delete.
   * @return {@code true} if the candidate is deleted; otherwise {@code false}.
   */
  public boolean deleteCandidate(int candidateIndex);

  /**
   * Highlights a candidate i.e., the specified candidate will be the accepted candidate upon the
   * invocation of select method {@link HmmEngineInterface#selectCandidate}.
   *
   * @param candidateIndex the index of the candidate to highlight.
   * @return true once the highlighting process begins; otherwise false i.e., invalid candidate index.
   */
  public boolean highlightCandidate(int candidateIndex);

  /**
   * Selects a contiguous range of input units on the decoding range.
   *
   * @param range the range of input units to be selected.
   * @return true if the range can be selected, false otherwise.
   */
  public boolean selectRange(Range range);

  /**
   * Gets the index of the current highlighted candidate.
   */
  public int getHighlightedCandidate();

  /**
   * Gets the number of the prediction candidates.
   */
  public int getPredictionCandidateCount();

  /**
   * Gets the prediction candidate string that indexes the specified candidate in the candidate
   * iterator.
   *
   * @param candidateIndex the index of the specified candidate.
   */
  public String getPredictionCandidateString(int candidateIndex);

  // -------------------------------------------------------------------------------------
  //
  // Token access methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Gets the range of the converted segments that contains information of lower/upper bounds and
   * length.
   *
   * @return the range of the converted segments.
   */
  public Range getConvertedSegmentsRange();

  /**
   * Selects the tokens given the specified token indices.
   *
   * @param indexArray the given token index array.
   * @return the number of selected tokens.
   */
  public int selectTokens(long[] indexArray);

  /**
   * Gets the range of a specified segment on the lattice.
   *
   * @param segment the handle of the specified segment.
   * @return the range of the specified segment.
   */
  public Range getSegmentRange(long segment);

  // -------------------------------------------------------------------------------------
  //
  // Others.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Gets the data source index of a specified data source type.
   *
   * @param dataSourceType the specified data source type.
   * @return the index of the data source.
   */
  public int getDataSourceIndex(String dataSourceType);

  // -------------------------------------------------------------------------------------
  //
  // Token methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Checks whether a token is selected as one part of the accepted candidate.
   *
   * @param tokenHandle the token handle.
   * @return {@code true} if the token is selected; otherwise {@code false}.
   */
  public boolean isTokenSelected(long tokenHandle);

  /**
   * Gets the range of a token on the lattice.
   *
   * @param tokenHandle the token handle.
   * @return the range of the specified token on the lattice.
   */
  public Range getTokenRange(long tokenHandle);

  /**
   * Gets the string of a token.
   *
   * @param tokenHandle the token handle.
   * @return the string of the specified token.
   */
  public String getTokenString(long tokenHandle);

  /**
   * Gets the normalized string of a token.
   *
   * @param tokenHandle the token handle.
   * @return the normalized string of the specified token.
   */
  public String getTokenNormalizedString(long tokenHandle);

  /**
   * Gets the input type of a token.
   *
   * @param tokenHandle the token handle.
   * @return the input type of the specified token.
   */
  public InputType getTokenInputType(long tokenHandle);


  /**
   * Gets the input unit range of an input unit.
   *
   * @param inputUnitHandle the input unit handle.
   * @return the range of the specified input unit on the context.
   */
  public Range getInputUnitRange(long inputUnitHandle);

  /**
   * Gets the string of an input unit.
   *
   * @param inputUnitHandle the input unit handle.
   * @return the string of the specified input unit.
   */
  public String getInputUnitString(long inputUnitHandle);

  // -------------------------------------------------------------------------------------
  //
  // Input unit tester methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Checks whether an input unit is empty.
   *
   * @param inputUnitHandle the input unit handle.
   * @return {@code true} if the input unit is empty; otherwise {@code false}.
   */
  public boolean isInputUnitEmpty(long inputUnitHandle);

  /**
   * Checks whether an input unit is confident.
   *
   * @param inputUnitHandle the input unit handle.
   * @return {@code true} if the input unit is confident; otherwise {@code false}.
   */
  public boolean isInputUnitConfident(long inputUnitHandle);

  // -------------------------------------------------------------------------------------
  //
  // Token access methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Gets the input unit by a specified token.
   *
   * @param tokenHandle the token handle.
   * @param index the index of returned input unit.
   * @return the input unit on the specified index of the specified token.
   */
  public long getTokenInputUnit(long tokenHandle, int index);

  /**
   * Gets the count of input units of a specified token.
   *
   * @param tokenHandle the token handle.
   * @return the total number of input units.
   */
  public int getTokenInputUnitCount(long tokenHandle);

  /**
   * Gets the category of a specified token.
   *
   * @param tokenHandle the token handle.
   * @return the composing text category of the specified token.
   */
  public int getTokenCategory(long tokenHandle);

  /**
   * Gets the language of a specified token.
   *
   * @param tokenHandle the token handle.
   * @return the language index of the specified token.
   */
  public int getTokenLanguage(long tokenHandle);

  /**
   * Gets the confident string of an input unit.
   *
   * @param inputUnitHandle the input unit handle.
   * @return the confident string of the specified input unit.
   */
  public String getInputUnitConfidentString(long inputUnitHandle);

  /**
   * Checks whether a token is confident.
   *
   * @param tokenHandle the token handle.
   * @return {@code true} if the token is confident; otherwise {@code false}.
   */
  public boolean isTokenConfident(long tokenHandle);

  /**
   * Companion to isTokenConfident; it takes the same token handle as the other token methods.
   */
  public String getTokenConfidentString(long tokenHandle);


  // -------------------------------------------------------------------------------------
  //
  // Segment access methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Gets a segment on a specified index.
   *
   * @param segmentIndex the index of specified segment.
   * @return a segment on the specified index.
   */
  public long getSegment(int segmentIndex);

  /**
   * Gets the token on a specified index.
   *
   * @param segment the segment handle.
   * @param tokenIndex the index of specified token.
   * @return the token on the specified index.
   */
  public long getSegmentToken(long segment, int tokenIndex);

  /**
   * Checks whether a segment is targeted.
   *
   * @param segment the segment handle.
   * @return {@code true} if the segment is targeted; otherwise {@code false}.
   */
  public boolean isSegmentTargeted(long segment);

  /**
   * Gets the number of tokens of a segment.
   *
   * @param segment the segment handle.
   * @return the number of tokens of the specified segment.
   */
  public int getSegmentTokenCount(long segment);

  /**
   * Checks whether a segment is totally matched without unmatching expansions.
   *
   * @param segment the segment handle.
   * @return {@code true} if the segment is totally matched without unmatching expansions; otherwise
   *         {@code false}.
   */
  public boolean isSegmentTokenFullyMatched(long segment);

  /**
   * Un-converts segments.
   *
   * @param range the specified segment range.
   * @return {@code true} if the specified segments are un-converted; otherwise {@code false}.
   */
  public boolean unconvertSegments(Range range);

  /**
   * Gets the composing text string of a segment.
   *
   * @param segment the segment handle.
   * @return the composing text string of the specified segment.
   */
  public String getSegmentConvertedString(long segment);

  /**
   * Checks whether a segment is confidently converted from transformations of tokens to composing
   * substrings.
   *
   * @param segment the segment handle.
   * @return {@code true} if the segment is confidently converted; otherwise {@code false}.
   */
  public boolean isSegmentConverted(long segment);

  /**
   * Checks whether a segment is convertible from transformations of tokens to composing substrings.
   *
   * @param segment the segment handle.
   * @return {@code true} if the segment is convertible; otherwise {@code false}.
   */
  public boolean isSegmentConvertible(long segment);

  /**
   * Gets the number of segments.
   *
   * @return the number of segments.
   */
  public int getSegmentCount();

  // -------------------------------------------------------------------------------------
  //
  // Composing methods.
  //
  // -------------------------------------------------------------------------------------
  /**
   * Returns the type of the separator at the specified input unit.
   *
   * @param inputUnitIndex the index of the specified input unit.
   * @return the separator level.
   */
  public SeparatorLevel getSeparator(int inputUnitIndex);

  /**
   * Sets the type of the separator at the specified input unit.
   *
   * @param inputUnitIndex the index of the specified input unit.
   * @param level the separator level.
   * @return {@code true} if the input unit allows separator; otherwise {@code false}.
   */
  public boolean setSeparator(int inputUnitIndex, SeparatorLevel level);
}
