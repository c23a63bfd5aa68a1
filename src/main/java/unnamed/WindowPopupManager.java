/*
 * Shows each popup view in its own PopupWindow, wrapped in a FrameLayout and keyed by the view.
 * layoutPopupView creates the window on first use, pins the view's gravity to top-left and either
 * shows the window at the given coordinates or moves it there. onPopupDismissed closes one window,
 * and detachAnchorView closes all of them before the base class detaches the anchor.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Popup view manager powered by {@link android.widget.PopupWindow android.widget.PopupWindow}s.
 */
public final class WindowPopupManager extends BasePopupViewManager {
  private final HashMap viewToWindow = MapFactory.newHashMap();

  /**
   * @param context Context for creating {@link android.widget.PopupWindow}s.
   */
  public WindowPopupManager(Context context) {
    super(context);
  }

  @Override
  protected void layoutPopupView(View view, int[] coordinates) {
    PopupWindow window = (PopupWindow) viewToWindow.get(view);

    // The FrameLayout wrapper gives the view FrameLayout.LayoutParams, which the cast below relies
    // on.
    if (window == null) {
      FrameLayout wrapper = new FrameLayout(context);
      wrapper.addView(view);
      window = new PopupWindow(wrapper, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
          false);
      // Touchability follows the view's enabled state when the window is created, and is not
      // updated later.
      window.setTouchable(view.isEnabled());
      viewToWindow.put(view, window);
    }

    // Force top left gravity.
    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    // A view that fills its parent in either dimension makes the window fill that dimension too.
    // Otherwise the window keeps wrapping its content.
    if (layoutParams.width == LayoutParams.MATCH_PARENT) {
      window.setWidth(LayoutParams.MATCH_PARENT);
    }
    if (layoutParams.height == LayoutParams.MATCH_PARENT) {
      window.setHeight(LayoutParams.MATCH_PARENT);
    }

    // An existing window is moved and keeps its current size, instead of being shown again.
    if (!window.isShowing()) {
      window.showAtLocation(anchorView, Gravity.NO_GRAVITY, coordinates[0], coordinates[1]);
    } else {
      window.update(coordinates[0], coordinates[1], window.getWidth(), window.getHeight());
    }
  }

  @Override
  protected void onPopupDismissed(View view) {
    PopupWindow window = (PopupWindow) viewToWindow.get(view);
    if (window != null) {
      window.dismiss();
      // Detaching the view from its wrapper lets it be shown again later in a new window.
      removeFromParent(view);
      viewToWindow.remove(view);
    }
  }

  @Override
  public void detachAnchorView() {
    // Dismiss every popup window and detach its view.
    Iterator<Map.Entry<View, PopupWindow>> iterator = viewToWindow.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<View, PopupWindow> entry = iterator.next();
      entry.getValue().dismiss();
      removeFromParent(entry.getKey());
    }
    // The map is cleared after iteration rather than during it, which avoids modifying the map
    // while iterating.
    viewToWindow.clear();
    super.detachAnchorView();
  }
}
