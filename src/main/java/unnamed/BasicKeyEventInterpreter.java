/*
 * Turns an Android key event into a KeyEventBuilder. The character the event produces becomes the
 * key text, and buildEvent copies the key code, action, meta state, repeat count, device id and
 * event time. An event carrying a combining accent returns null, so no builder is made.
 */
package unnamed;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyEventInterpreter;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

public class BasicKeyEventInterpreter implements IKeyEventInterpreter {

  private final StringBuilder textBuffer;

  public BasicKeyEventInterpreter() {
    this.textBuffer = new StringBuilder();
  }

  @Override
  public KeyEventBuilder convertToEvent(KeyEvent event) {
    int unicode = event.getUnicodeChar();
    if ((unicode & KeyCharacterMap.COMBINING_ACCENT) != 0) {
      return null;
    }
    KeyEventBuilder builder = null;
    // The buffer is reused on every call, so it must be cleared before appending. For example,
    // unicode 97 gives text "a" in DECODE mode, while unicode 0 leaves both text and mode null.
    textBuffer.setLength(0);
    String text = null;
    if (unicode != 0) {
      text = textBuffer.appendCodePoint(unicode).toString();
    }

    DisplayMode mode = (text == null) ? null : DisplayMode.DECODE;
    builder = buildEvent(mode, text, event);

    return builder;
  }

  protected static KeyEventBuilder buildEvent(DisplayMode mode, String text, KeyEvent event) {
    KeyData keyData = new KeyData(event.getKeyCode(), mode, text);
    // Only ACTION_UP maps to UP; every other action, including ACTION_DOWN, becomes PRESS.
    EventType eventType = (event.getAction() == KeyEvent.ACTION_UP)
        ? EventType.UP
        : EventType.PRESS;
    return KeyEventBuilder.obtainAtTime(event.getEventTime())
        .setAction(eventType)
        .setSingleKeyData(keyData)
        .setMetaKeyMask(event.getMetaState())
        .setRepeatCount(event.getRepeatCount())
        .setDeviceId(event.getDeviceId());
  }
}
