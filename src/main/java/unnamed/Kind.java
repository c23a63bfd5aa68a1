package unnamed;

/**
 * The side of the anchor key a popup's items are laid out towards.
 */
public final class Kind {
  public static final int TOP = 1;
  public static final int RIGHT = 2;
  public static final int BOTTOM = 3;
  public static final int LEFT = 4;

  private Kind() {
  }
}
