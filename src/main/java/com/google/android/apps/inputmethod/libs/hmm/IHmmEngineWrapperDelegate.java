package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Callbacks from an {@link IHmmEngineWrapper} to its owner.
 */
public interface IHmmEngineWrapperDelegate {

  /** Converts a candidate text before it is shown, e.g. between character sets. */
  String convertText(String text);

  /** Describes a candidate for accessibility from its text and its normalized tokens. */
  String generateCandidateContentDescription(String text, String[] tokens);

  /** Describes a reading text candidate for accessibility. */
  String generateReadingTextCandidateContentDescription(String text);

  /** Renders the reading text of candidates; null when candidates show no reading. */
  IHmmComposingTextRenderer getCandidateReadingTextRenderer();

  /**
   * Returns the native pointer of a bulk input filtered by the given texts, or 0 when there is
   * none.
   */
  long getFilteredBulkInput(String[] filterTexts);

  /**
   * Told after each edit: the kind of edit (1 input, 2 token separator, 3 candidate selected, 4
   * token selected) and the vertex where it starts.
   */
  void onEditOperation(int operation, int vertexIndex);
}
