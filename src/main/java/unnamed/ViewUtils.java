package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/** Accessibility settings and geometry of views. */
public final class ViewUtils {
  private ViewUtils() {
  }

  /**
   * Sets whether the view is important for accessibility, one of the
   * {@code View.IMPORTANT_FOR_ACCESSIBILITY_*} modes (0 auto, 1 yes, 2 no, 4 no with descendants).
   */
  public static void setImportance(View view, int mode) {
    view.setImportantForAccessibility(mode);
  }

  /**
   * Sets the accessibility live region mode of the view, one of the
   * {@code View.ACCESSIBILITY_LIVE_REGION_*} modes (0 none, 1 polite, 2 assertive).
   */
  public static void setLiveRegion(View view, int mode) {
    view.setAccessibilityLiveRegion(mode);
  }

  /**
   * Puts into {@code bounds} the rectangle of {@code view} in the coordinates of {@code ancestor}
   * (its content, after scrolling), or of the view's root view when {@code ancestor} is null.
   * Translations of the view and of its parents are taken into account.
   */
  public static void getBounds(View view, View ancestor, Rect bounds) {
    bounds.set(0, 0, view.getWidth(), view.getHeight());
    View current = view;
    while (current != ancestor) {
      bounds.offset(current.getLeft() + Math.round(current.getTranslationX()),
          current.getTop() + Math.round(current.getTranslationY()));
      ViewParent parent = current.getParent();
      if (!(parent instanceof View)) {
        break;
      }
      current = (View) parent;
      bounds.offset(-current.getScrollX(), -current.getScrollY());
    }
  }
}
