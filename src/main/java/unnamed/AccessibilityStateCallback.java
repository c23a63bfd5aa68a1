/*
 * Forwards each accessibility state change to AccessibilityStateMonitor, which recomputes its
 * enabled, touch-exploration and active-service flags.
 */
package unnamed;

final class AccessibilityStateCallback extends TouchExplorationCallback {

    private AccessibilityStateMonitor monitor;

    AccessibilityStateCallback(AccessibilityStateMonitor accessibilityStateMonitor) {
        this.monitor = accessibilityStateMonitor;
    }

    @Override
    public void onAccessibilityStateChanged() {
        monitor.refreshState();
    }
}
