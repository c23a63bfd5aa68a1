/*
 * Shows popups as views inside one FrameLayout overlay added to the anchor window's content frame,
 * rather than in separate windows. canShowPopup attaches the overlay to the anchor's window on
 * demand and refuses popups whose anchor is on another window. layoutPopupView wraps each popup in
 * its own FrameLayout the first time and positions it by overlay-relative coordinates.
 * onPopupDismissed and detachAnchorView remove the wrappers. updateTouchRegion reports where the
 * enabled popups sit on screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Set;

/**
 * Implements an {@link IPopupViewManager} that places popup views inside a single window overlay.
 */
public final class OverlayPopupManager extends BasePopupViewManager {
  /**
   * Maps each shown popup view to its wrapper, and serves as the set of popups the overlay
   * currently holds.
   */
  private final HashMap viewToWrapper = MapFactory.newHashMap();

  // Reused for intermediate results.
  private final int[] locationBuffer = new int[2];

  private final FrameLayout overlayLayout = new FrameLayout(context);

  public OverlayPopupManager(Context context) {
    super(context);
  }

  public void updateTouchRegion(Region region) {
    // The region is emptied first, so it covers only popups that are enabled and currently visible
    // on screen.
    region.setEmpty();
    Rect rect = new Rect();
    for (View v : (Set<View>) viewToWrapper.keySet()) {
      if (v.isEnabled() && v.getGlobalVisibleRect(rect)) {
        region.union(rect);
      }
    }  
  }
  
  @Override
  public void detachAnchorView() {
    overlayLayout.removeAllViews();
    viewToWrapper.clear();
    removeFromParent(overlayLayout);
    super.detachAnchorView();
  }

  @Override
  protected boolean canShowPopup(View view, View anchor) {
    if (!super.canShowPopup(view, anchor)) {
      return false;
    }

    boolean isOverlayOwned = false;

    // With no anchor, or a detached one, the overlay cannot be owned and the popup is refused.
    if (anchorView != null && anchorView.getWindowToken() != null) {
      // Verify that the overlay is attached to the correct window.
      if (overlayLayout.getWindowToken() == anchorView.getWindowToken()) {
        isOverlayOwned = true;
      } else {
        // Attach the overlayLayout to the content view of the anchor's root view.
        isOverlayOwned = false;
        // Reattaches the overlay only if the root has a FrameLayout content view. Otherwise the
        // popup is refused and the caller can fall back.
        View rootView = anchorView.getRootView();
        View contentView = rootView.findViewById(android.R.id.content);
        if (contentView != null && contentView instanceof FrameLayout) {
          removeFromParent(overlayLayout);
          ((FrameLayout)contentView).addView(
              overlayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          isOverlayOwned = true;
        }
      }
    }
    if (!isOverlayOwned) {
      return false;
    }

    // Anchor view and overlayLayout must be on the same window.
    if (anchor.getWindowToken() != overlayLayout.getWindowToken()) {
      return false;
    }
    return true;
  }

  @Override
  protected void layoutPopupView(View view, int[] coordinates) {
    // The first layout of a view creates its wrapper, and later layouts only move the existing
    // wrapper.
    FrameLayout wrapper = (FrameLayout) viewToWrapper.get(view);

    if (wrapper == null) {
      wrapper = new FrameLayout(context);
      viewToWrapper.put(view, wrapper);
      removeFromParent(view);
      wrapper.addView(view);
      // The wrapper copies the view's enabled state, which updateTouchRegion checks.
      wrapper.setEnabled(view.isEnabled());
      overlayLayout.addView(wrapper);
    }

    // Calculate location relative to the overlay coordinate frame.
    overlayLayout.getLocationInWindow(locationBuffer);
    // Converts window coordinates to overlay-relative coordinates. For example, a popup at (300,
    // 500) with the overlay at (0, 75) in the window lands at (300, 425).
    wrapper.setX(coordinates[0] - locationBuffer[0]);
    wrapper.setY(coordinates[1] - locationBuffer[1]);
  }

  @Override
  protected void onPopupDismissed(View view) {
    FrameLayout parent = (FrameLayout) viewToWrapper.get(view);
    if (parent != null) {
      // Unknown views are ignored. Otherwise the wrapper is removed and emptied, so the popup view
      // can be reparented later.
      overlayLayout.removeView(parent);
      parent.removeAllViews();
      viewToWrapper.remove(view);
    }
  }
}
