/*
 * Holds the arguments of a sticky showPopupView call, so the popup can be repositioned the same
 * way after later layouts.
 */
package unnamed;

import android.view.View;

final class StickyPopupInfo {

    final View anchor;

    final int position;

    final int xOffset;

    final int yOffset;

    StickyPopupInfo(View anchor, int position, int xOffset, int yOffset) {
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.position = position;
    }
}
