/*
 * Shows the dashboard hint popup over the selected tab, then posts a DashboardPopupDismisser two
 * seconds later. Nothing happens when no tab is selected.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.Dashboard;

/**
 * Shows the dashboard hint popup and schedules its dismissal two seconds
 * later.
 */
public final class DashboardPopupShower implements Runnable {
    private Dashboard dashboard;

    public DashboardPopupShower(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        Dashboard dashboard = this.dashboard;
        if (dashboard.selectedTabView != null) {
            // The popup is created on first use and kept in pendingAnimation. Later runs reuse it,
            // and the dismisser cancels it through that field.
            if (dashboard.pendingAnimation == null) {
                dashboard.pendingAnimation = new HintPopup(dashboard.context,
                        dashboard.delegate.getPopupViewManager());
            }
            dashboard.pendingAnimation.showHintResource(dashboard.selectedTabView,
                    PreferenceKeys.DASHBOARD_HINT, 2,
                    dashboard.selectedTabView.getWidth() / 2);
            dashboard.selectedTabView.postDelayed(new DashboardPopupDismisser(dashboard), 2000L);
        }
    }
}
