package unnamed;

import android.view.accessibility.AccessibilityManager;

/**
 * Called when accessibility is turned on or off; subclasses read the new state themselves.
 */
public abstract class TouchExplorationCallback
    implements AccessibilityManager.AccessibilityStateChangeListener {

  @Override
  public final void onAccessibilityStateChanged(boolean enabled) {
    onAccessibilityStateChanged();
  }

  public abstract void onAccessibilityStateChanged();
}
