package unnamed;

/**
 * Maps KeyboardMode values to switch case indices: 1 for MODE_FIRST, 2 for MODE_SECOND, 3 for
 * MODE_THIRD.
 */
public final class KeyboardModeSwitchMap {
  /**
   * Indexed by KeyboardMode value minus one.
   */
  public static final int[] switchMap = new int[KeyboardMode.values().length];

  static {
    switchMap[KeyboardMode.MODE_FIRST - 1] = 1;
    switchMap[KeyboardMode.MODE_SECOND - 1] = 2;
    switchMap[KeyboardMode.MODE_THIRD - 1] = 3;
  }

  private KeyboardModeSwitchMap() {
  }
}
