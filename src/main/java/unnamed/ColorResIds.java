/*
 * Holds one integer color resource id as a constant for code that needs it by value.
 */
package unnamed;

public final class ColorResIds {
  public static final int colorResId = 2131099880;
}
