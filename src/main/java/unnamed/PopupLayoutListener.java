/*
 * Repositions every sticky popup on each global layout of the manager's anchor view tree. It
 * replays the anchor, position bits and offsets recorded at show time, so the popups follow their
 * anchors when the layout moves them.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.Set;

final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private BasePopupViewManager popupManager;

    PopupLayoutListener(BasePopupViewManager popupManager) {
        this.popupManager = popupManager;
    }

    @Override
    public void onGlobalLayout() {
        for (Map.Entry
                entry : (Set<Map.Entry>) popupManager.stickyPopups
                .entrySet()) {
            View popupView = (View) entry.getKey();
            StickyPopupInfo popupInfo = (StickyPopupInfo) entry.getValue();
            popupManager.updatePosition(popupView, popupInfo.anchor, popupInfo.position,
                    popupInfo.xOffset, popupInfo.yOffset);
        }
    }
}
