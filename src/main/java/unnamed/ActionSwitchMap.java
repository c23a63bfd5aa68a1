package unnamed;

public final class ActionSwitchMap {
  /**
   * Maps DisplayMode ordinals to switch case labels. Unlisted constants stay 0.
   */
  public static final int[] $SwitchMap$unnamed$DecodeAction = new int[DisplayMode.values().length];

  static {
    try {
      $SwitchMap$unnamed$DecodeAction[DisplayMode.COMMIT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$DecodeAction[DisplayMode.DECODE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
