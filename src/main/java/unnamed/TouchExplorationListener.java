/*
 * Copies the reported touch-exploration state straight into the monitor's flag. The
 * accessibility-enabled and service flags stay as they were until the next full refresh.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    private AccessibilityStateMonitor monitor;

    TouchExplorationListener(AccessibilityStateMonitor accessibilityStateMonitor) {
        this.monitor = accessibilityStateMonitor;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean touchExplorationEnabled) {
        monitor.touchExplorationEnabled = touchExplorationEnabled;
    }
}
