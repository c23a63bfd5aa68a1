/*
 * Shows the dashboard hint popup over the selected tab, but only while the dashboard is activated.
 * The HintPopup is created on first use with the dashboard's popup view manager and reused
 * afterwards. The call also passes half of the selected tab's width.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.keyboard.Dashboard;

public final class DashboardPopupRunnable implements Runnable {

    private Dashboard dashboard;

    public DashboardPopupRunnable(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        Dashboard board = dashboard;
        if (board.isActivated()) {
            if (board.keyboardAnimation == null) {
                board.keyboardAnimation = new HintPopup(board.context, board.delegate.getPopupViewManager());
            }
            board.keyboardAnimation.showHintResource(board.selectedTabView,
                    PreferenceKeys.dashboardHint, 2, board.selectedTabView.getWidth() / 2);
        }
    }
}
