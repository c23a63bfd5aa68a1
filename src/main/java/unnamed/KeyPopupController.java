package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable;

import java.util.HashMap;

/**
 * Controls the popup view shown for keys.
 */
public final class KeyPopupController {

  /**
   * Shows and dismisses the container, and picks inflation, animation and where the popup goes.
   */
  private final IPopupViewManager popupViewManager;
  private KeyData lastKeyData;
  private View popupView;
  private ViewGroup popupContainer;
  private int currentLayoutId;
  private int defaultLayoutId;
  /** Used to inflate the views and to load the announced strings. */
  private Context context;

  /**
   * Maps a layout id to the popup view inflated for it, so each layout is inflated once until
   * reset clears the cache.
   */
  private HashMap viewCache = MapFactory.newHashMap();
  private final AccessibilityStateMonitor accessibilityAnnouncer;

  /**
   * @param popupViewManager The manager responsible for showing and dismissing
   *     popups.
   */
  public KeyPopupController(Context context, int defaultResId,
      IPopupViewManager popupViewManager) {
    this.context = context;
    this.popupViewManager = popupViewManager;

    currentLayoutId = defaultResId;
    this.defaultLayoutId = defaultResId;
    // One container is inflated for the controller's lifetime; popup views are swapped inside it
    // rather than re-shown separately.
    popupContainer = (ViewGroup) popupViewManager.inflatePopupView(
        LayoutIds.popupLayout, false);
    // A zero default leaves popupView null until showPopup finds a key with its own layout.
    if (defaultResId != 0) {
      popupView = View.inflate(context, defaultResId, null);
      popupContainer.addView(popupView);
    }
    this.accessibilityAnnouncer = AccessibilityStateMonitor.getInstance(context);
  }

  /**
   * Shows the popup for a key.
   *
   * @param x The x-coordinate of the location touched.
   * @param y The y-coordinate of the location touched.
   * @param anchor The anchor view for the popup.
   * @param key The key containing the popup.
   */
  public void showPopup(float x, float y, View parentView, View anchor, ActionDef key,
      boolean isFlick) {
    // The key's own layout wins; zero falls back to the default, and zero for both means no popup.
    int layoutId = key.flags != 0 ? key.flags : defaultLayoutId;

    // Remove popup view if layout is empty.
    if (layoutId == 0) {
      dismissPopup();
      return;
    }

    // Swap popup view if new layout id differs from current.
    if (layoutId != currentLayoutId) {
      currentLayoutId = layoutId;
      popupView =
          (View) viewCache.get(currentLayoutId);
      if (popupView == null) {
        popupView = View.inflate(context, layoutId, null);
        viewCache.put(currentLayoutId, popupView);
      }
      // The container holds exactly one popup view at a time.
      popupContainer.removeAllViews();
      popupContainer.addView(popupView);
    }

    // init receives this array; flag[0], flag[1] and flag[2] are then passed to showPopupView as x
    // offset, y offset and gravity, with flag[2] starting at 34.
    int[] flag = new int[3];
    flag[2] = 34;

    // Announce popup when it is shown.
    accessibilityAnnouncer.announce(context.getString(
        PreferenceKeys.popupShownDescription));

    // Initialize PopupShowable with key information.
    lastKeyData = ((PopupShowable) popupView).init(
        parentView, anchor, x, y, key,
        flag, isFlick && key.event == EventType.PRESS);

    // Animate popup.
    PopupShowable popupShowable = (PopupShowable) popupView;
    // Whether the container is already showing is passed to getShowPopupAnimation before showing
    // again.
    boolean animate = popupViewManager.isPopupViewShowing(popupContainer);
    Animator animator = popupShowable.getShowPopupAnimation(animate);
    popupViewManager.showPopupView(
        popupContainer, anchor, flag[2], flag[0], flag[1], animator);
  }

  /** Returns whether or not the touch was handled by the popup. */
  public boolean handleTouch(float x, float y) {
    // Touches go to the popup only while it is shown and accepts motion events; lastKeyData then
    // holds the key the popup reports for that point.
    if (isAcceptingTouch()) {
      lastKeyData = ((PopupShowable) popupView).handle(x, y);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the last key handled from {@link #handleTouch} or null if no key
   * was handled.
   */
  public KeyData getLastKeyData() {
    return lastKeyData;
  }

  /**
   * Dismisses the popup.
   */
  public void dismissPopup() {
    // Cleared first so getLastKeyData returns null once the popup is gone.
    lastKeyData = null;
    PopupShowable popup = (PopupShowable) popupView;
    if (popup != null) {
      popup.reset();
    }
    // Without a popup view the container is still dismissed, just with no animation.
    Animator animator = popup != null ? popup.getHidePopupAnimation() : null;
    popupViewManager.dismissPopupView(popupContainer, animator, false);
  }

  /**
   * Resets this controller. Dismisses the popup, announces that the popup has been dismissed,
   * clears the popup view reference and the cached popup views.
   */
  public void reset() {
    dismissPopup();
    accessibilityAnnouncer.announce(
        context.getString(PreferenceKeys.popupDismissedDescription));
    // Zeroing the layout id forces the next showPopup with a nonzero layout to swap in a freshly
    // inflated view, since the cache is cleared too.
    popupView = null;
    currentLayoutId = 0;
    viewCache.clear();
  }

  public boolean isPopupShowing() {
    // isShown is false unless the view and all its ancestors are visible and attached.
    return popupView != null && popupView.isShown();
  }

  public boolean isAcceptingTouch() {
    return isPopupShowing() && ((PopupShowable) popupView).acceptMotionEvent();
  }

  public boolean coversSoftKey2() {
    return popupView != null && ((PopupShowable) popupView).coversSoftKey();
  }
}
