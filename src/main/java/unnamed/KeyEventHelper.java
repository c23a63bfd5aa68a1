package unnamed;

import android.view.KeyEvent;

/**
 * Helpers for hardware key events.
 */
public final class KeyEventHelper {

  private KeyEventHelper() {
  }

  /**
   * Returns whether exactly the given modifiers (KeyEvent META_* flags, e.g. META_SHIFT_ON) are
   * pressed in the event. Left and right modifier keys count the same and lock keys are ignored,
   * so 0 means no modifier is pressed.
   */
  public static boolean matchesMetaState(KeyEvent event, int metaState) {
    return KeyEvent.metaStateHasModifiers(event.getMetaState(), metaState);
  }
}
