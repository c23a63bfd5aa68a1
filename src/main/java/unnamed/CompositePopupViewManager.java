/*
 * Routes each popup request to one of two managers and keeps them sharing the same anchor. The
 * overlay manager exists only on Ice Cream Sandwich (API 14) or later. Requests go to the overlay
 * manager when the target shares the stored anchor's window token, and to the PopupWindow-based
 * manager otherwise. Inflation always goes through the window manager. Call setAnchorView first,
 * because showing and dismissing do nothing while no anchor is stored.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;

/**
 * IPopupViewManager implementation that is the composite of WindowPopupManager and
 * OverlayPopupManager.
 */
public class CompositePopupViewManager implements IPopupViewManager {
  private final OverlayPopupManager overlayManager;
  private final WindowPopupManager windowManager;
  private View anchorView;

  public CompositePopupViewManager(Context context) {
    windowManager = new WindowPopupManager(context);
    // Left null below API 14, so every later use of overlayManager sits behind supportsOverlay()
    // or a null check.
    overlayManager = supportsOverlay() ? new OverlayPopupManager(context) : null;
  }

  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
    windowManager.setAnchorView(anchorView);
    if (supportsOverlay()) {
      overlayManager.setAnchorView(anchorView);
    }
  }

  public void updateTouchRegion(Region region) {
    if (supportsOverlay()) {
      overlayManager.updateTouchRegion(region);
    }
  }

  @Override
  public View inflatePopupView(int layoutResId, boolean dismissOnClick) {
    return windowManager.inflatePopupView(layoutResId, dismissOnClick);
  }

  @Override
  public void showPopupView(View view, View anchorView, int gravity, int xOffset, int yOffset,
      Animator animator) {
    // Nothing is shown unless an anchor has been stored and both it and the passed anchor are
    // attached to a window.
    if (this.anchorView != null && anchorView.getWindowToken() != null
        && this.anchorView.getWindowToken() != null) {
      // A matching window token means the overlay can host the popup inside the anchor's own
      // window; any other window falls back to a separate PopupWindow.
      if (supportsOverlay() && anchorView.getWindowToken() == this.anchorView.getWindowToken()) {
        overlayManager.showPopupView(view, anchorView, gravity, xOffset, yOffset, animator);
      } else {
        windowManager.showPopupView(view, anchorView, gravity, xOffset, yOffset, animator);
      }
    }
  }

  @Override
  public boolean isPopupViewShowing(View view) {
    // The popup counts as showing if either manager reports it.
    return windowManager.isPopupViewShowing(view) ||
        supportsOverlay() && overlayManager.isPopupViewShowing(view);
  }

  @Override
  public void dismissPopupView(View popupView, Animator animator, boolean immediate) {
    if (popupView != null && this.anchorView != null) {
      // Routing uses the popup's own window token, so a view hosted in the overlay is dismissed by
      // the overlay manager.
      if (supportsOverlay() && popupView.getWindowToken() == this.anchorView.getWindowToken()) {
        overlayManager.dismissPopupView(popupView, animator, immediate);
      } else {
        windowManager.dismissPopupView(popupView, animator, immediate);
      }
    }
  }

  public void clear() {
    if (supportsOverlay()) {
      overlayManager.detachAnchorView();
    }
    windowManager.detachAnchorView();
  }

  private boolean supportsOverlay() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  @Override
  public void setEnableHardwareAcceleration(boolean enable) {
    windowManager.setEnableHardwareAcceleration(enable);
    // This null check matches supportsOverlay(), because the constructor creates overlayManager
    // exactly when that returns true.
    if (overlayManager != null) {
      overlayManager.setEnableHardwareAcceleration(enable);
    }
  }
}
