/*
 * Maps a keypad digit key to the letters on that key, with a score per letter. The digit is read
 * from the first character of the key's string data. Only digits 2 to 9 map, each to a row of
 * lower- or upper-case letter KeyData and to a score row of the same length. Both lookups return
 * null for any other key, and containsKey tells callers beforehand whether a key will map. The
 * returned arrays are the shared static rows, not copies, so a caller that writes into one changes
 * it for every later lookup.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.DisplayMode;

public class T9KeyMapping {

  /**
   * Row i is digit i + 2. Digits 7 and 9 have four letters and the others three.
   */
  private static final KeyData[][] KEY_DATA_2_9 = {
      { new KeyData(KeyEvent.KEYCODE_A, DisplayMode.DECODE, "a"),
        new KeyData(KeyEvent.KEYCODE_B, DisplayMode.DECODE, "b"),
        new KeyData(KeyEvent.KEYCODE_C, DisplayMode.DECODE, "c"), },
      { new KeyData(KeyEvent.KEYCODE_D, DisplayMode.DECODE, "d"),
        new KeyData(KeyEvent.KEYCODE_E, DisplayMode.DECODE, "e"),
        new KeyData(KeyEvent.KEYCODE_F, DisplayMode.DECODE, "f"), },
      { new KeyData(KeyEvent.KEYCODE_G, DisplayMode.DECODE, "g"),
        new KeyData(KeyEvent.KEYCODE_H, DisplayMode.DECODE, "h"),
        new KeyData(KeyEvent.KEYCODE_I, DisplayMode.DECODE, "i"), },
      { new KeyData(KeyEvent.KEYCODE_J, DisplayMode.DECODE, "j"),
        new KeyData(KeyEvent.KEYCODE_K, DisplayMode.DECODE, "k"),
        new KeyData(KeyEvent.KEYCODE_L, DisplayMode.DECODE, "l"), },
      { new KeyData(KeyEvent.KEYCODE_M, DisplayMode.DECODE, "m"),
        new KeyData(KeyEvent.KEYCODE_N, DisplayMode.DECODE, "n"),
        new KeyData(KeyEvent.KEYCODE_O, DisplayMode.DECODE, "o"), },
      { new KeyData(KeyEvent.KEYCODE_P, DisplayMode.DECODE, "p"),
        new KeyData(KeyEvent.KEYCODE_Q, DisplayMode.DECODE, "q"),
        new KeyData(KeyEvent.KEYCODE_R, DisplayMode.DECODE, "r"),
        new KeyData(KeyEvent.KEYCODE_S, DisplayMode.DECODE, "s"), },
      { new KeyData(KeyEvent.KEYCODE_T, DisplayMode.DECODE, "t"),
        new KeyData(KeyEvent.KEYCODE_U, DisplayMode.DECODE, "u"),
        new KeyData(KeyEvent.KEYCODE_V, DisplayMode.DECODE, "v"), },
      { new KeyData(KeyEvent.KEYCODE_W, DisplayMode.DECODE, "w"),
        new KeyData(KeyEvent.KEYCODE_X, DisplayMode.DECODE, "x"),
        new KeyData(KeyEvent.KEYCODE_Y, DisplayMode.DECODE, "y"),
        new KeyData(KeyEvent.KEYCODE_Z, DisplayMode.DECODE, "z"), }, };

  /**
   * Same layout as the lower-case table, row i for digit i + 2, with the same key codes but
   * upper-case letter strings.
   */
  private static final KeyData[][] KEY_DATA_2_9_UPPER_CASE = {
      { new KeyData(KeyEvent.KEYCODE_A, DisplayMode.DECODE, "A"),
        new KeyData(KeyEvent.KEYCODE_B, DisplayMode.DECODE, "B"),
        new KeyData(KeyEvent.KEYCODE_C, DisplayMode.DECODE, "C"), },
      { new KeyData(KeyEvent.KEYCODE_D, DisplayMode.DECODE, "D"),
        new KeyData(KeyEvent.KEYCODE_E, DisplayMode.DECODE, "E"),
        new KeyData(KeyEvent.KEYCODE_F, DisplayMode.DECODE, "F"), },
      { new KeyData(KeyEvent.KEYCODE_G, DisplayMode.DECODE, "G"),
        new KeyData(KeyEvent.KEYCODE_H, DisplayMode.DECODE, "H"),
        new KeyData(KeyEvent.KEYCODE_I, DisplayMode.DECODE, "I"), },
      { new KeyData(KeyEvent.KEYCODE_J, DisplayMode.DECODE, "J"),
        new KeyData(KeyEvent.KEYCODE_K, DisplayMode.DECODE, "K"),
         new KeyData(KeyEvent.KEYCODE_L, DisplayMode.DECODE, "L"), },
      { new KeyData(KeyEvent.KEYCODE_M, DisplayMode.DECODE, "M"),
        new KeyData(KeyEvent.KEYCODE_N, DisplayMode.DECODE, "N"),
        new KeyData(KeyEvent.KEYCODE_O, DisplayMode.DECODE, "O"), },
      { new KeyData(KeyEvent.KEYCODE_P, DisplayMode.DECODE, "P"),
        new KeyData(KeyEvent.KEYCODE_Q, DisplayMode.DECODE, "Q"),
        new KeyData(KeyEvent.KEYCODE_R, DisplayMode.DECODE, "R"),
        new KeyData(KeyEvent.KEYCODE_S, DisplayMode.DECODE, "S"), },
      { new KeyData(KeyEvent.KEYCODE_T, DisplayMode.DECODE, "T"),
        new KeyData(KeyEvent.KEYCODE_U, DisplayMode.DECODE, "U"),
        new KeyData(KeyEvent.KEYCODE_V, DisplayMode.DECODE, "V"), },
      { new KeyData(KeyEvent.KEYCODE_W, DisplayMode.DECODE, "W"),
        new KeyData(KeyEvent.KEYCODE_X, DisplayMode.DECODE, "X"),
        new KeyData(KeyEvent.KEYCODE_Y, DisplayMode.DECODE, "Y"),
        new KeyData(KeyEvent.KEYCODE_Z, DisplayMode.DECODE, "Z"), }, };

  /**
   * Every score is 0.0f, so all letters on a key get the same score.
   */
  private static final float[] SCORES_3 = { 0.0f, 0.0f, 0.0f };
  private static final float[] SCORES_4 = { 0.0f, 0.0f, 0.0f, 0.0f };
  /**
   * Row i is digit i + 2, with SCORES_4 at indices 5 and 7 (digits 7 and 9) to match their four
   * letters. Six rows share the one SCORES_3 array, so a write into it changes all six.
   */
  private static final float[][] SCORES_2_9 = { SCORES_3, SCORES_3, SCORES_3,
    SCORES_3, SCORES_3, SCORES_4, SCORES_3, SCORES_4 };

  /**
   * Returns -1 when the data is not a String or is empty.
   */
  private static int getNumber(KeyData keyData) {
    if (keyData.data instanceof String && ((String) keyData.data).length() > 0) {
      // For data "7", 55 − 48 = 7. A non-digit first character falls outside 2 to 9 (for example
      // "a" gives 49 and "*" gives −6), so every caller range-checks the result.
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
      // For data "9", index 7 selects the w, x, y, z row.
      keyDataArray = keyDataMatrix[number - 2];
    }

    return keyDataArray;
  }

  /**
   * The result has the same length as the mapKeyData row for the same key, so score k belongs to
   * letter k.
   */
  public static float[] mapScores(KeyData keyData) {
    float[] scoreArray = null;
    int number = getNumber(keyData);
    if (number >= 2 && number <= 9) {
      scoreArray = SCORES_2_9[number - 2];
    }

    return scoreArray;
  }
}
