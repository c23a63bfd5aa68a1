package unnamed;

public final class ActionSwitchMap {
  /**
   * Maps DecodeAction ordinals to switch case labels. Unlisted constants stay 0.
   */
  public static final int[] $SwitchMap$unnamed$DecodeAction = new int[DecodeAction.values().length];

  static {
    try {
      $SwitchMap$unnamed$DecodeAction[DecodeAction.COMMIT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$DecodeAction[DecodeAction.DECODE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
