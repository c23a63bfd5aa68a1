package com.google.android.apps.inputmethod.libs.hmm;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.DisplayMode;

/**
 * Maps a T9 digit key 2..9 to the letter keys it stands for, in lower or upper case, plus one
 * score per letter.
 */
public class T9KeyMapping {

  /**
   * Row i is digit i + 2. Digits 7 and 9 have four letters and the others three. Codes run
   * consecutively from 29 for a to 54 for z.
   */
  private static final KeyData[][] KEY_DATA_2_9 = {
      { new KeyData(29, DisplayMode.DECODE, "a"),
        new KeyData(30, DisplayMode.DECODE, "b"),
        new KeyData(31, DisplayMode.DECODE, "c"), },
      { new KeyData(32, DisplayMode.DECODE, "d"),
        new KeyData(33, DisplayMode.DECODE, "e"),
        new KeyData(34, DisplayMode.DECODE, "f"), },
      { new KeyData(35, DisplayMode.DECODE, "g"),
        new KeyData(36, DisplayMode.DECODE, "h"),
        new KeyData(37, DisplayMode.DECODE, "i"), },
      { new KeyData(38, DisplayMode.DECODE, "j"),
        new KeyData(39, DisplayMode.DECODE, "k"),
        new KeyData(40, DisplayMode.DECODE, "l"), },
      { new KeyData(41, DisplayMode.DECODE, "m"),
        new KeyData(42, DisplayMode.DECODE, "n"),
        new KeyData(43, DisplayMode.DECODE, "o"), },
      { new KeyData(44, DisplayMode.DECODE, "p"),
        new KeyData(45, DisplayMode.DECODE, "q"),
        new KeyData(46, DisplayMode.DECODE, "r"),
        new KeyData(47, DisplayMode.DECODE, "s"), },
      { new KeyData(48, DisplayMode.DECODE, "t"),
        new KeyData(49, DisplayMode.DECODE, "u"),
        new KeyData(50, DisplayMode.DECODE, "v"), },
      { new KeyData(51, DisplayMode.DECODE, "w"),
        new KeyData(52, DisplayMode.DECODE, "x"),
        new KeyData(53, DisplayMode.DECODE, "y"),
        new KeyData(54, DisplayMode.DECODE, "z"), }, };

  /**
   * Uses the same codes as KEY_DATA_2_9 and differs only in labels, so its rows must stay aligned
   * with that table.
   */
  private static final KeyData[][] KEY_DATA_2_9_UPPER_CASE = {
      { new KeyData(29, DisplayMode.DECODE, "A"),
        new KeyData(30, DisplayMode.DECODE, "B"),
        new KeyData(31, DisplayMode.DECODE, "C"), },
      { new KeyData(32, DisplayMode.DECODE, "D"),
        new KeyData(33, DisplayMode.DECODE, "E"),
        new KeyData(34, DisplayMode.DECODE, "F"), },
      { new KeyData(35, DisplayMode.DECODE, "G"),
        new KeyData(36, DisplayMode.DECODE, "H"),
        new KeyData(37, DisplayMode.DECODE, "I"), },
      { new KeyData(38, DisplayMode.DECODE, "J"),
        new KeyData(39, DisplayMode.DECODE, "K"),
         new KeyData(40, DisplayMode.DECODE, "L"), },
      { new KeyData(41, DisplayMode.DECODE, "M"),
        new KeyData(42, DisplayMode.DECODE, "N"),
        new KeyData(43, DisplayMode.DECODE, "O"), },
      { new KeyData(44, DisplayMode.DECODE, "P"),
        new KeyData(45, DisplayMode.DECODE, "Q"),
        new KeyData(46, DisplayMode.DECODE, "R"),
        new KeyData(47, DisplayMode.DECODE, "S"), },
      { new KeyData(48, DisplayMode.DECODE, "T"),
        new KeyData(49, DisplayMode.DECODE, "U"),
        new KeyData(50, DisplayMode.DECODE, "V"), },
      { new KeyData(51, DisplayMode.DECODE, "W"),
        new KeyData(52, DisplayMode.DECODE, "X"),
        new KeyData(53, DisplayMode.DECODE, "Y"),
        new KeyData(54, DisplayMode.DECODE, "Z"), }, };

  private static final float[] SCORES_3 = { 0.0f, 0.0f, 0.0f };
  private static final float[] SCORES_4 = { 0.0f, 0.0f, 0.0f, 0.0f };
  /**
   * Each row's length must match its key row: SCORES_4 sits at indexes 5 and 7, for digits 7 and
   * 9. Rows are shared arrays, so changing a returned array changes every later lookup.
   */
  private static final float[][] SCORES_2_9 = { SCORES_3, SCORES_3, SCORES_3,
    SCORES_3, SCORES_3, SCORES_4, SCORES_3, SCORES_4 };

  /**
   * Reads the digit from the first character of a String label, for example "7" gives '7' - '0' =
   * 7. Other labels such as "*" give values outside 2..9, and non-String or empty labels give -1.
   * Callers reject all of these.
   */
  private static int getNumber(KeyData keyData) {
    if (keyData.data instanceof String && ((String) keyData.data).length() > 0) {
      return ((String) keyData.data).codePointAt(0) - '0';
    }

    return -1;
  }

  public static boolean containsKey(KeyData keyData) {
    int number = getNumber(keyData);
    return number >= 2 && number <= 9;
  }

  public static KeyData[] mapKeyData(KeyData keyData, boolean upperCase) {
    KeyData[] keyDataArray = null;
    int number = getNumber(keyData);
    if (number >= 2 && number <= 9) {
      KeyData[][] keyDataMatrix = upperCase ? KEY_DATA_2_9_UPPER_CASE : KEY_DATA_2_9;
      // Returns the shared static row itself, for example digit 2 gives row 0, {a, b, c}. The
      // result is null for keys outside 2..9.
      keyDataArray = keyDataMatrix[number - 2];
    }

    return keyDataArray;
  }

  public static float[] mapScores(KeyData keyData) {
    float[] scoreArray = null;
    int number = getNumber(keyData);
    if (number >= 2 && number <= 9) {
      scoreArray = SCORES_2_9[number - 2];
    }

    return scoreArray;
  }
}
