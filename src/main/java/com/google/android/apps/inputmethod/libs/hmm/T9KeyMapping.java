package com.google.android.apps.inputmethod.libs.hmm;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.KeyDataType;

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
      { new KeyData(29, KeyDataType.DECODE, "a"),
        new KeyData(30, KeyDataType.DECODE, "b"),
        new KeyData(31, KeyDataType.DECODE, "c"), },
      { new KeyData(32, KeyDataType.DECODE, "d"),
        new KeyData(33, KeyDataType.DECODE, "e"),
        new KeyData(34, KeyDataType.DECODE, "f"), },
      { new KeyData(35, KeyDataType.DECODE, "g"),
        new KeyData(36, KeyDataType.DECODE, "h"),
        new KeyData(37, KeyDataType.DECODE, "i"), },
      { new KeyData(38, KeyDataType.DECODE, "j"),
        new KeyData(39, KeyDataType.DECODE, "k"),
        new KeyData(40, KeyDataType.DECODE, "l"), },
      { new KeyData(41, KeyDataType.DECODE, "m"),
        new KeyData(42, KeyDataType.DECODE, "n"),
        new KeyData(43, KeyDataType.DECODE, "o"), },
      { new KeyData(44, KeyDataType.DECODE, "p"),
        new KeyData(45, KeyDataType.DECODE, "q"),
        new KeyData(46, KeyDataType.DECODE, "r"),
        new KeyData(47, KeyDataType.DECODE, "s"), },
      { new KeyData(48, KeyDataType.DECODE, "t"),
        new KeyData(49, KeyDataType.DECODE, "u"),
        new KeyData(50, KeyDataType.DECODE, "v"), },
      { new KeyData(51, KeyDataType.DECODE, "w"),
        new KeyData(52, KeyDataType.DECODE, "x"),
        new KeyData(53, KeyDataType.DECODE, "y"),
        new KeyData(54, KeyDataType.DECODE, "z"), }, };

  /**
   * Uses the same codes as KEY_DATA_2_9 and differs only in labels, so its rows must stay aligned
   * with that table.
   */
  private static final KeyData[][] KEY_DATA_2_9_UPPER_CASE = {
      { new KeyData(29, KeyDataType.DECODE, "A"),
        new KeyData(30, KeyDataType.DECODE, "B"),
        new KeyData(31, KeyDataType.DECODE, "C"), },
      { new KeyData(32, KeyDataType.DECODE, "D"),
        new KeyData(33, KeyDataType.DECODE, "E"),
        new KeyData(34, KeyDataType.DECODE, "F"), },
      { new KeyData(35, KeyDataType.DECODE, "G"),
        new KeyData(36, KeyDataType.DECODE, "H"),
        new KeyData(37, KeyDataType.DECODE, "I"), },
      { new KeyData(38, KeyDataType.DECODE, "J"),
        new KeyData(39, KeyDataType.DECODE, "K"),
         new KeyData(40, KeyDataType.DECODE, "L"), },
      { new KeyData(41, KeyDataType.DECODE, "M"),
        new KeyData(42, KeyDataType.DECODE, "N"),
        new KeyData(43, KeyDataType.DECODE, "O"), },
      { new KeyData(44, KeyDataType.DECODE, "P"),
        new KeyData(45, KeyDataType.DECODE, "Q"),
        new KeyData(46, KeyDataType.DECODE, "R"),
        new KeyData(47, KeyDataType.DECODE, "S"), },
      { new KeyData(48, KeyDataType.DECODE, "T"),
        new KeyData(49, KeyDataType.DECODE, "U"),
        new KeyData(50, KeyDataType.DECODE, "V"), },
      { new KeyData(51, KeyDataType.DECODE, "W"),
        new KeyData(52, KeyDataType.DECODE, "X"),
        new KeyData(53, KeyDataType.DECODE, "Y"),
        new KeyData(54, KeyDataType.DECODE, "Z"), }, };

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
    if (keyData.label instanceof String && ((String) keyData.label).length() > 0) {
      return ((String) keyData.label).codePointAt(0) - '0';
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
