package unnamed;

import android.view.KeyEvent;

/**
 * Predicates on the meta state of hardware key events.
 */
public final class HardwareKeyFilter {

  private HardwareKeyFilter() {
  }

  /** Returns whether letters come out in upper case under this meta state (shift or caps lock). */
  public static boolean isUpperCase(int metaState) {
    return (metaState & (KeyEvent.META_SHIFT_ON | KeyEvent.META_CAPS_LOCK_ON)) != 0;
  }
}
