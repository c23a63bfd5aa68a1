package com.google.android.apps.inputmethod.libs.hmm;

/**
 * The converted composing text gathered by {@link AbstractConvertedComposingTextRenderer}: the
 * text, the normalized tokens it was converted from with their languages and input types, and
 * whether every segment matched its tokens fully. Processors clear the token fields when no
 * reading should be kept.
 */
public class ConvertedComposingText {
  public final String text;
  public String[] tokens;
  public int[] languageIds;
  public final InputType[] inputTypes;
  public boolean isFullMatch;

  public ConvertedComposingText(String text, String[] tokens, int[] languageIds,
      InputType[] inputTypes, boolean isFullMatch) {
    this.text = text;
    this.tokens = tokens;
    this.languageIds = languageIds;
    this.inputTypes = inputTypes;
    this.isFullMatch = isFullMatch;
  }
}
