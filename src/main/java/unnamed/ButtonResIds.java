/*
 * Integer resource ids, named for an OK and a cancel button, kept as constants.
 */
package unnamed;

public final class ButtonResIds {
  public static final int okButtonId = 2131361926;
  public static final int cancelButtonId = 2131361927;
}
