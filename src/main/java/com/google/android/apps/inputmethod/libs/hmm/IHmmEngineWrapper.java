package com.google.android.apps.inputmethod.libs.hmm;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.Iterator;
import java.util.List;

import unnamed.CompletionCandidate;
import unnamed.TouchInputType;

/**
 * Wraps an {@link HmmEngineInterface} for the decode processors and IMEs: it feeds input to the
 * engine, keeps the selection history and turns the engine's candidates into
 * {@link CompletionCandidate}s.
 */
public interface IHmmEngineWrapper {

  /** The composing text rendered from the engine and whether all of its tokens are confident. */
  public static class ComposingText {
    public final CharSequence text;
    /** Where the cursor goes in the composing text; the wrapper puts it at the end. */
    public final int cursorPosition;
    public final boolean isConfident;

    public ComposingText(CharSequence text, int cursorPosition, boolean isConfident) {
      this.text = text;
      this.cursorPosition = cursorPosition;
      this.isConfident = isConfident;
    }
  }

  /**
   * How a bulk input is given: NEW decodes it to the end of the input; UPDATE replaces the last
   * bulk input.
   */
  public enum BulkInputOperation {
    NEW,
    UPDATE,
  }

  void close();

  void refreshData();

  void reset();

  int getInputLength();

  int getInputEndIndex();

  boolean isComposing();

  int getNumberOfCandidateSelections();

  int getNumberOfTokenCandidateSelections();

  int getLastSelectedCandidateIndex();

  boolean isAllInputConverted(boolean defaultStatusIfNoWord);

  boolean isAllInputBulkInput();

  boolean isLastInputBulkInput();

  ComposingText getComposingText(IHmmComposingTextRenderer renderer);

  String getLastUnconvertedUnit();

  String getComposingSourceText();

  String getConvertedComposingText();

  TouchInputType[] getComposingTokenTypes();

  int[] getComposingTokenLanguages();

  String getTextBeforeCursor();

  void setTextBeforeCursor(String text, boolean requestTokenSeparator);

  boolean input(KeyData[] scoredInputs, float[] scores, int inputType);

  boolean input(KeyData[] scoredInputs, float[] scores, int inputType,
      boolean clearLastBulkInputRange);

  boolean bulkInputWithNativePointer(long inputNativePointer, BulkInputOperation operation);

  boolean inputTokenSeparator();

  List getTokenCandidates();

  void selectTokenCandidate(CompletionCandidate tokenCandidate);

  boolean unselectTokenCandidate();

  Iterator createCandidateIterator();

  boolean isCandidateHighlighted(CompletionCandidate candidate);

  void highlightCandidate(CompletionCandidate candidate);

  void selectCandidate(CompletionCandidate candidate);

  void deleteCandidate(CompletionCandidate candidate);

  void selectHighlightedCandidate();

  boolean unselectCandidate();

  boolean deleteLastInput(boolean allowUnselect);

  int getLastTokenStartIndexFromComposing();

  List getPredictions();

  String[] getCandidateNormalizedTokens(CompletionCandidate candidate);

  void addUserDictionaryDataId(String dataId);

  void setDelegate(IHmmEngineWrapperDelegate delegate);

  String getCandidateOriginalText(CompletionCandidate candidate);

  boolean isCandidateListEnabled();

  void setCandidateListEnabled(boolean enabled);

  boolean isTokenCandidateListEnabled();

  void setTokenCandidateListEnabled(boolean enabled);

  int selectAllTokens();

  int selectTokensByRange(int startIndex, int endIndex);

  boolean deleteLastToken();

  boolean isAutoCompletionCandidate(CompletionCandidate candidate);

  boolean isConfidentTokenPathCandidate(CompletionCandidate candidate);

  int getNumberOfCandidates();

  int addInputEdge(int fromVertex, int toVertex, KeyData keyData, InputType inputType);

  boolean bulkInputWithHandwritingLatticeNativePointer(long inputNativePointer,
      BulkInputOperation operation, int[] lattice);

  boolean isValidCandidate(CompletionCandidate candidate);

  boolean isValidTokenCandidate(CompletionCandidate candidate);

  void fillCandidateTokens(int candidateIndex, List outTokens);
}
