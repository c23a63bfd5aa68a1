/*
 * Thin static wrappers that forward each call to the AccessibilityManager passed in, so the class
 * keeps no state of its own, and each caller owns its manager.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

/**
 * Accessibility manager helpers.
 */
public final class AccessibilityUtils {

  private AccessibilityUtils() {
  }

  public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
    return manager.isTouchExplorationEnabled();
  }

  /**
   * The callback is called whenever accessibility is turned on or off.
   */
  public static void addStateChangeListener(
      AccessibilityManager manager, TouchExplorationCallback callback) {
    manager.addAccessibilityStateChangeListener(callback);
  }

  public static void removeStateChangeListener(
      AccessibilityManager manager, TouchExplorationCallback callback) {
    // Pass the same callback object that was added, or the listener stays registered.
    manager.removeAccessibilityStateChangeListener(callback);
  }
}
