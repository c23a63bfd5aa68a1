package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.TokenInfo;

import java.util.List;

/**
 * Utility class for applying capitalization to English tokens.
 */
public final class EnglishCaseFixer {

  /**
   * Fixes the capitalization of the single-letter English tokens within the
   * given text.
   *
   * <p>Each text letter matched by a token is recorded as 'a' or 'A' according
   * to the case of the token letter, and each apostrophe between two English
   * tokens as '-'. The recorded marks are then split into runs of matched and
   * unmatched characters, and the case of each run is decided from the marks
   * and the case of the original text.
   *
   * @param text The text to fix.
   * @param tokens The tokens used in the text.
   * @return The text with properly capitalized English tokens, or the text
   *         unchanged if it has no English token or the tokens cannot be
   *         aligned with it.
   */
  public static String convertEnglishTokens(String text, List<TokenInfo> tokens) {
    // Stores the capitalization mark of each text character; unmatched
    // characters stay '\0'.
    int length = text.length();
    // setLength fills the builder with '\0', which later marks characters matched by no token.
    StringBuilder fixed = new StringBuilder();
    fixed.setLength(length);

    boolean hasToken = false;
    boolean afterEnglishToken = false;
    int textIdx = 0;
    for (TokenInfo token : tokens) {
      // Only single-character English (language 0) tokens are aligned. Any other token lifts the
      // rule on what may follow an English token.
      if (token.language != 0 || token.confidentString.length() != 1) {
        afterEnglishToken = false;
        continue;
      }

      hasToken = true;
      boolean foundMatch = false;
      // Tokens are matched in order and textIdx never moves back. Characters skipped here keep
      // '\0'.
      while (textIdx < length && !foundMatch) {
        char textChar = text.charAt(textIdx);
        char tokenChar = token.confidentString.charAt(0);

        if (textChar < 127 && Character.isLetter(textChar)
            && Character.toLowerCase(textChar) == Character.toLowerCase(tokenChar)) {
          fixed.setCharAt(textIdx, Character.isUpperCase(tokenChar) ? 'A' : 'a');
          foundMatch = true;
        } else if (afterEnglishToken) {
          // Only apostrophes and spaces may stand between two English tokens.
          if (isApostrophe(textChar)) {
            fixed.setCharAt(textIdx, '-');
          } else if (textChar != ' ') {
            Logger.logError("invalid character between two english tokens.\n"
                + "text = %s, tokens = %s, token = %s, text index = %d",
                text, tokens.toString(), token.toString(), textIdx);
            return text;
          }
        }
        textIdx++;
      }

      // The text ran out before this token matched, so the tokens cannot be aligned.
      if (textIdx == length && !foundMatch) {
        return text;
      }
      afterEnglishToken = foundMatch;
    }
    if (!hasToken) {
      // No need to convert English at all.
      return text;
    }

    // Example: text "ab" with tokens "a" and "B" gives marks "aA". The text has no upper case, so
    // the run takes the marked case and gives "aB". Text "Ab" keeps its own case.
    return applyCapitalization(fixed, text);
  }

  private static boolean isApostrophe(int chr) {
    return chr == '\'';
  }

  private static String applyCapitalization(StringBuilder capitalization, String text) {
    // now we apply capitalization.
    int length = capitalization.length();
    CaseRun run = new CaseRun();
    StringBuilder result = new StringBuilder();
    result.setLength(length);

    boolean capitalizeFirst = false;
    int lastLetter = 0;

    // Each scan consumes at least one character, so the loop ends. Empty text skips it.
    while (run.end < length) {
      scanCaseRun(text, capitalization, run);
      applyCaseRun(text, capitalization, result, run);
      if (run.isLetterRun) {
        capitalizeFirst = run.capitalizeFirst;
        lastLetter = run.end;
      }
    }

    // Upper-cases the ASCII letters and apostrophes that follow the last letter run.
    if (capitalizeFirst) {
      // lastLetter is the end of the last letter run, and capitalizeFirst comes from that run
      // only.
      for (int i = lastLetter; i < length; ++i) {
        char textChar = text.charAt(i);
        if (textChar <= 127 && (Character.isLetter(textChar) || isApostrophe(textChar))) {
          result.setCharAt(i, Character.toUpperCase(textChar));
        } else {
          break;
        }
      }
    }

    return result.toString();
  }

  /**
   * Scans forward in capitalization over a run of either marked or unmarked
   * characters. Stores the capitalization info of the run in run.
   */
  private static final void scanCaseRun(String text, StringBuilder capitalization, CaseRun run) {
    int length = capitalization.length();
    // set start
    run.start = run.end;
    // '\0' marks a character not matched by any token
    char caseChar = capitalization.charAt(run.end);
    // The caller's loop guarantees run.end < length here.
    run.isLetterRun = caseChar != 0;
    // whether an upper-case character was seen in the original text of this run
    boolean applyUpper = false;
    boolean foundA = false;
    boolean foundCapA = false;
    while ((run.end < length) && (run.isLetterRun == (caseChar != 0))) {
      if (run.isLetterRun) {
        applyUpper =
            Character.isUpperCase(text.charAt(run.end)) || applyUpper;
        if (caseChar == 'a') {
          foundA = true;
        } else {
          // 'A' or an apostrophe
          foundCapA = true;
        }
      }

      run.end++;
      // update caseChar
      if (run.end < length) {
        caseChar = capitalization.charAt(run.end);
      } else {
        caseChar = 0;
      }
    }
    // A run takes its marked case when it has no 'a' mark, or when it has an 'A' mark and its
    // original text is all lower case. Otherwise the text keeps its case.
    run.applyUpper = run.isLetterRun && (!foundA || (foundCapA && !applyUpper));

    // Set only for letter runs with no lower-case mark.
    run.capitalizeFirst = run.isLetterRun && !foundA;
  }

  /**
   * Reads characters from text into result, capitalizing subsequences as
   * indicated by run.
   */
  private static final void applyCaseRun(String text,
                                         StringBuilder capitalization, StringBuilder result, CaseRun run) {
    // Apply the decided case.
    while (run.start < run.end) {
      char capitalizeChar = capitalization.charAt(run.start);
      char textChar = text.charAt(run.start);
      if (run.applyUpper) {
        if (capitalizeChar == 'A') {
          textChar = Character.toUpperCase(textChar);
        } else {
          // Apostrophe marks '-' also take this branch.
          textChar = Character.toLowerCase(textChar);
        }
      }
      result.setCharAt(run.start, textChar);
      run.start++;
    }
  }
}
