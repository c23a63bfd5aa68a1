package unnamed;

/**
 *  Records the capitalization state of a subrange of a String,
 *  between two case run boundaries.
 */
final class CaseRun {
  // Whether this run consists of characters matched by English tokens.
  boolean isLetterRun;

  // Whether the letters after the last letter run should be upper-cased.
  boolean capitalizeFirst;

  // Whether the letters of this run take the case recorded for them.
  boolean applyUpper;

  // Start index of this run, advanced while the run is applied.
  int start;
  // Index of the first character after this run.
  int end;
}
