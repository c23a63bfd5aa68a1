package unnamed;

import android.widget.LinearLayout;

/**
 * Orientation values of paging views, the same as LinearLayout's.
 */
public final class Orientation {
  public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

  private Orientation() {
  }
}
