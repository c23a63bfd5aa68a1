/*
 * Extends the composite popup manager to remember the view last shown as a popup, so it can be
 * fetched with getPopupChild or closed with supportsOverlay. After each show it also raises a
 * separately set anchor view above its siblings.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class PopupViewHolder extends CompositePopupViewManager {
    private View popupView;
    private View anchorView;

    public PopupViewHolder(Context context) {
        super(context);
    }

    @Override
    public void showPopupView(View anchor, View childAnchor, int offsetX, int offsetY, int gravity, Animator actionAnimator) {
        // The popup is taken to be the anchor's first child, so anchor must be a ViewGroup.
        // anchorView must be set with setAnchorView2 before this runs.
        this.popupView = ((ViewGroup) anchor).getChildAt(0);
        super.showPopupView(anchor, childAnchor, offsetX, offsetY, gravity, actionAnimator);
        this.anchorView.bringToFront();
    }

    @Override
    public void dismissPopupView(View anchor, Animator outAnimation, boolean updateState) {
        this.popupView = null;
        super.dismissPopupView(anchor, outAnimation, updateState);
    }

    public void supportsOverlay() {
        if (this.popupView != null) {
            // Dismisses through the popup's parent with a state update. It does nothing when no
            // popup is recorded.
            dismissPopupView((View) this.popupView.getParent(), null, true);
        }
    }

    public ViewGroup getPopupChild() {
        return (ViewGroup) this.popupView;
    }

    public void setAnchorView2(View anchor) {
        this.anchorView = anchor;
    }
}
