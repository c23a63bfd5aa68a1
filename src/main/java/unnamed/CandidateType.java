/*
 * Kinds of candidate; CompletionInfoIterator tags app-supplied completions with APP_COMPLETION.
 */
package unnamed;

public enum CandidateType {
  RECOMMENDATION,
  RAW,
  PREDICTION,
  APP_COMPLETION,
  READING_TEXT,
  RESTORABLE_TEXT;
}
