/*
 * Holds one integer resource id, named for a label, as a constant.
 */
package unnamed;

public final class LabelResIds {
  public static final int labelResId = 2131820544;
}
