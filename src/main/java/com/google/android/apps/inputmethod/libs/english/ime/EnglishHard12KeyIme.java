/*
 * Maps a hardware twelve-key pad onto Latin decoding. Decode keys 9–16 become letter events placed
 * at the registry's point for that letter. Key 7 becomes a space event placed at the space point.
 * A decode-intention key 8 is consumed, and all other events go to the base IME unchanged.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import android.graphics.Point;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.latin.LatinIme;

import unnamed.DecoderConfig;
import unnamed.DeviceFlags;
import unnamed.KeyboardLayoutRegistry;
import unnamed.DisplayMode;

public class EnglishHard12KeyIme extends LatinIme {

  @Override
  protected final DecoderConfig createDecoderConfig(EditorInfo editorInfo) {
    DecoderConfig config = super.createDecoderConfig(editorInfo);
    config.inputType = 2;
    config.layoutType = 1;
    config.showSuggestions = true;
    config.spellCheck = false;
    return config;
  }

  @Override
  public boolean handle(Event event) {
    // Starting at true makes the one case with no branch, decode key 8, report as handled without
    // reaching the base.
    boolean result = true;
    KeyData keyData = event.keyDatas[0];
    if (keyData.keyCode >= 9 && keyData.keyCode <= 16 && keyData.intention == DisplayMode.DECODE) {
      Event newEvent = Event.copy(event);
      KeyboardLayoutRegistry registry = KeyboardLayoutRegistry.getInstance();
      int[] keyCodes = registry.getCodes(keyData.keyCode);
      String text = new String(keyCodes, 0, 1);
      // Letter key codes start at 29 for 'a'.
      int newKeyCode = keyCodes[0] - 'a' + 29;
      KeyboardLayoutRegistry registry2 = KeyboardLayoutRegistry.getInstance();
      Point keyPoint = registry2.getKeyPoint(keyCodes[0]);
      newEvent.keyDatas[0] = new KeyData(newKeyCode, keyData.intention, text);
      // The point is replaced so the event carries the registry's location for the letter, not the
      // physical key's.
      newEvent.setPoint(keyPoint.x, keyPoint.y);
      result = super.handle(newEvent);
    } else if (keyData.keyCode == 7) {
      Event newEvent = Event.copy(event);
      // 62 is the space key code used elsewhere in these files, paired with a single space as
      // text.
      KeyData newKeyData = new KeyData(62, keyData.intention, " ");

      KeyboardLayoutRegistry registry2 = KeyboardLayoutRegistry.getInstance();
      // 32 is the code point of the space character, looked up the same way letters are.
      Point keyPoint = registry2.getKeyPoint(32);
      newEvent.keyDatas[0] = newKeyData;
      newEvent.setPoint(keyPoint.x, keyPoint.y);
      result = super.handle(newEvent);
    } else if (keyData.keyCode != 8 || keyData.intention != DisplayMode.DECODE) {
      result = super.handle(event);
    }
    return result;
  }

  @Override
  protected boolean computeShouldShowSuggestions(EditorInfo attr) {
    // Suggestions are off whenever the device is flagged as hardware twelve-key.
    return !DeviceFlags.hard12Key;
  }

}
