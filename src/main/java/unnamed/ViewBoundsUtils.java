package unnamed;

import android.graphics.Rect;
import android.view.View;

/** {@link ViewUtils#getBounds} under the name the gesture handler uses. */
public final class ViewBoundsUtils {
  private ViewBoundsUtils() {
  }

  /** See {@link ViewUtils#getBounds(View, View, Rect)}. */
  public static void getBoundsInRoot(View view, View root, Rect bounds) {
    ViewUtils.getBounds(view, root, bounds);
  }
}
