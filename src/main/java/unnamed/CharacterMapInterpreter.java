package unnamed;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * Converts key events to text using the virtual keyboard's character map.
 */
public final class CharacterMapInterpreter extends BasicKeyEventInterpreter {

  /**
   * Loaded once from the virtual keyboard map, whichever device sent the event.
   */
  private static final KeyCharacterMap characterMap =
      KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);

  /**
   * Returns the character that the key event maps to.
   */
  public static String getCharacterForKey(KeyEvent event) {
    return new String(Character.toChars(
        characterMap.get(event.getKeyCode(), event.getMetaState())));
  }

  @Override
  public KeyEventBuilder convertToEvent(KeyEvent event) {
    KeyEventBuilder builder = null;
    if (KeyCodes.isLatinKey(event)) {
      builder = super.convertToEvent(event);
    } else {
      // A key with no mapping gives 0, producing a one-character NUL string rather than null text.
      String text = new String(Character.toChars(
          characterMap.get(event.getKeyCode(), event.getMetaState())));
      builder = buildEvent(DisplayMode.DECODE, text, event);
    }
    return builder;
  }
}
