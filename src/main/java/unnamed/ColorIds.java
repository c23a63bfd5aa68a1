/*
 * Holds the color resource identifier used for the selection highlight background.
 */
package unnamed;

public final class ColorIds {
    public static final int highlightColor = 2131361833;
}
