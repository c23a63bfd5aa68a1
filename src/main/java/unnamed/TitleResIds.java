/*
 * Integer resource ids, named for a title and a message, kept as constants.
 */
package unnamed;

public final class TitleResIds {
  public static final int titleResId = 2131623965;
  public static final int messageResId = 2131623966;
}
