/*
 * Shows and moves a wrap-content PopupWindow relative to a bounds rectangle. Each position update
 * re-measures the content and places the popup just below the bounds if it fits above the screen
 * bottom, or above them otherwise. Screen coordinates are converted to the anchor window's
 * coordinates. Bounds start as a zero-size rectangle at the screen bottom, so an unconfigured
 * popup sits above the bottom edge.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Positions a PopupWindow to stay within certain boundaries.
 */
public final class PopupPositioner {

  private Rect bounds;

  private final PopupWindow popupWindow;

  /**
   * These int pairs are reused on every update to avoid allocating; position holds the computed x
   * and y.
   */
  private final int[] position = new int[2];

  private final int[] windowLocation = new int[2];

  private final int[] screenLocation = new int[2];

  private final int[] offset = new int[2];

  private final Rect defaultBounds;

  private final Context context;

  private final View contentView;

  private final View anchorView;

  public PopupPositioner(Context context, View contentView, View anchorView) {
    this.popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    this.context = context;
    this.contentView = contentView;
    this.anchorView = anchorView;

    int screenHeight = DeviceInfo.getScreenHeight(context);
    this.defaultBounds = new Rect(0, screenHeight, 0, screenHeight);
    resetBounds();
  }

  public void setBounds(Rect newBounds) {
    if (newBounds == null) {
      return;
    }
    this.bounds = newBounds;
    if (this.popupWindow.isShowing()) {
      updatePosition();
      // Passing -1 as width and height tells PopupWindow.update to keep the current size.
      this.popupWindow.update(position[0], position[1], -1, -1);
    }
  }

  public void resetBounds() {
    this.bounds = defaultBounds;
  }

  public void setBoundsIfUnset(Rect newBounds) {
    // While the popup is showing, bounds set by a caller are kept; new bounds are applied only
    // when the popup is hidden or the bounds are still the defaults.
    if (popupWindow.isShowing() && !bounds.equals(defaultBounds)) {
      return;
    }
    setBounds(newBounds);
  }

  public void show() {
    if (bounds == null) {
      return;
    }
    updatePosition();
    if (popupWindow.isShowing()) {
      popupWindow.update(position[0], position[1], -1, -1);
    } else if (anchorView.getWindowToken() != null) {
      popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, position[0], position[1]);
    }
  }

  private void updatePosition() {
    // Zero specs are UNSPECIFIED, so the measured height is the content's natural height.
    contentView.measure(0, 0);

    int popupHeight = contentView.getMeasuredHeight();
    anchorView.getLocationOnScreen(screenLocation);
    anchorView.getLocationInWindow(windowLocation);

    // The difference is the window's origin on screen, subtracted below to turn screen positions
    // into window positions.
    offset[0] = screenLocation[0] - windowLocation[0];
    offset[1] = screenLocation[1] - windowLocation[1];

    int screenHeight = DeviceInfo.getScreenHeight(context);

    // Make sure that bounds are within the size of the screen
    int bottom = (bounds.bottom < screenHeight) ? bounds.bottom : screenHeight;
    int top = bottom - bounds.height();

    // Example with screen height 1920 and popup height 200: bounds bottom 1000 is below 1720, so y
    // = 1000. With bounds 1700 to 1800, y = 1700 - 200 = 1500. Both values are before the offset
    // is subtracted.
    if (bounds.bottom < screenHeight - popupHeight) {
      position[0] = bounds.left - offset[0];
      position[1] = bottom - offset[1];
    } else {
      position[0] = bounds.left - offset[0];
      position[1] = top - popupHeight - offset[1];
    }
  }

  public void dismiss() {
    popupWindow.dismiss();
  }
}
