/*
 * Builds a table from KeyboardLayoutType ordinals to switch labels: 1 for HARD_QWERTY and 2 for
 * HARD_12KEYS.
 */
package unnamed;

public final class HardwareKeyboardSwitchMap {
  /**
   * Maps KeyboardLayoutType ordinals to switch case labels. Unlisted types stay 0.
   */
  public static final int[] $SwitchMap$unnamed$HardKeyboardType = new int[KeyboardLayoutType.values().length];

  static {
    // Each store has its own guard, so a constant missing at run time leaves only its own slot at
    // 0.
    try {
      $SwitchMap$unnamed$HardKeyboardType[KeyboardLayoutType.HARD_QWERTY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$HardKeyboardType[KeyboardLayoutType.HARD_12KEYS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
