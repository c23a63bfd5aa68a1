package unnamed;

import android.graphics.Rect;
import android.view.View;

/** {@link ViewUtils#getBounds} under the name the access point popup uses. */
public final class ViewBounds {
  private ViewBounds() {
  }

  /** See {@link ViewUtils#getBounds(View, View, Rect)}. */
  public static void computeBounds(View view, View ancestor, Rect bounds) {
    ViewUtils.getBounds(view, ancestor, bounds);
  }
}
