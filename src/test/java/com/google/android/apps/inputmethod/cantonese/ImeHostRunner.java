package com.google.android.apps.inputmethod.cantonese;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hosts {@link CantoneseInputMethodService} for one text field through {@link ImeTestHost}, the
 * way a device does, and types the input given in the system property {@code input} on a hardware
 * keyboard. After each step it prints the composing text, the candidates shown and the text of
 * the field.
 *
 * <p>The input is a list of tokens separated by spaces: a letter or a run of letters (typed one
 * key at a time), a digit (which picks the candidate with that number), {@code space},
 * {@code del} and {@code enter}. Not named *Test, so a plain {@code mvn test} leaves it out; run it
 * with {@code mvn -B test -Dtest=ImeHostRunner -Dsurefire.failIfNoSpecifiedTests=false
 * -Dinput="n e i h o u 1"}.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeHostRunner {

  @Test
  public void run() {
    ImeTestHost host = ImeTestHost.start();
    print(host, "(start)");

    String input = System.getProperty("input", "");
    for (String token : input.trim().split("\\s+")) {
      if (token.isEmpty()) {
        continue;
      }
      int[] keyCodes = keyCodesOf(token);
      if (keyCodes == null) {
        System.out.println("unknown token: " + token);
        continue;
      }
      for (int keyCode : keyCodes) {
        host.pressKey(keyCode);
      }
      print(host, token);
    }
  }

  /**
   * The key codes a token stands for: letters, one digit, or a named key; null for any other
   * token.
   */
  private static int[] keyCodesOf(String token) {
    if ("space".equals(token)) {
      return new int[] {KeyEvent.KEYCODE_SPACE};
    } else if ("del".equals(token)) {
      return new int[] {KeyEvent.KEYCODE_DEL};
    } else if ("enter".equals(token)) {
      return new int[] {KeyEvent.KEYCODE_ENTER};
    } else if (token.matches("[0-9]")) {
      return new int[] {KeyEvent.KEYCODE_0 + (token.charAt(0) - '0')};
    } else if (token.matches("[a-zA-Z]+")) {
      String letters = token.toLowerCase(Locale.US);
      int[] keyCodes = new int[letters.length()];
      for (int i = 0; i < keyCodes.length; i++) {
        keyCodes[i] = KeyEvent.KEYCODE_A + (letters.charAt(i) - 'a');
      }
      return keyCodes;
    }
    return null;
  }

  private static void print(ImeTestHost host, String step) {
    Editable text = host.field.getText();
    int start = BaseInputConnection.getComposingSpanStart(text);
    int end = BaseInputConnection.getComposingSpanEnd(text);
    String composing = start >= 0 && end > start ? text.subSequence(start, end).toString() : "";
    System.out.println(step + " -> composing: [" + composing + "] candidates: "
        + host.candidates() + " field: [" + text.toString().replace("\n", "\\n") + "]");
  }
}
