/*
 * Re-exports six dimension resource ids from R under constant names; each value is a resource id
 * to resolve through the app's resources, not a size itself.
 */
package unnamed;

/**
 * Dimension resource ids.
 */
public final class DimenIds {
  public static final int SCRUB_THRESHOLD = R.dimen.scrub_threshold;
  public static final int SCRUB_STEP_X = R.dimen.scrub_step_x;
  public static final int SCRUB_STEP_Y = R.dimen.scrub_step_y;
  public static final int fullscreenMinHeight = R.dimen.fullscreen_min_height;
  public static final int keyboardHeight = R.dimen.keyboard_height;
  public static final int keyboardSideMargin = R.dimen.keyboard_side_margin;
}
