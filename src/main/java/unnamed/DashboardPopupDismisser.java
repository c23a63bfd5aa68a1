package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.Dashboard;

/**
 * Cancels the dashboard's pending animation. Posted after the hint popup is
 * shown.
 */
public final class DashboardPopupDismisser implements Runnable {
    private Dashboard dashboard;

    DashboardPopupDismisser(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        // Dismissal goes through cancelPendingAnimation. The dashboard stays referenced until this
        // runs.
        dashboard.cancelPendingAnimation();
    }
}
