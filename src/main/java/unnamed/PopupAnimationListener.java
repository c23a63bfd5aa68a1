/*
 * Animator listener for a material rectangular popup that renders the popup view and its content
 * view through hardware layers for the length of an animation and sets both views' scale pivots.
 * At start it also clears the popup's pressed state; at end it optionally highlights the initial
 * item, then drops both layers.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.MaterialRectangularPopupView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.RectangularPopupView;

public final class PopupAnimationListener extends AnimatorListenerAdapter {

    private MaterialRectangularPopupView popupView;
    private boolean hideOnEnd;

    public PopupAnimationListener(MaterialRectangularPopupView popupView, boolean hideOnEnd) {
	this.popupView = popupView;
	this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
	// buildLayer() throws if the view is not attached to a
	// window, hence the window token check.
	popupView.popupView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (popupView.popupView.getWindowToken() != null) {
            popupView.popupView.buildLayer();
        }
	MaterialRectangularPopupView.getContentView(popupView).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (MaterialRectangularPopupView.getContentView(popupView).getWindowToken() != null) {
            MaterialRectangularPopupView.getContentView(popupView).buildLayer();
        }

        final ViewGroup.MarginLayoutParams popupLayoutParams = (ViewGroup.MarginLayoutParams) popupView.popupView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) MaterialRectangularPopupView.getContentView(popupView).getLayoutParams();
       // pivotX starts as the content's left edge relative to the popup; with equal left margins
       // it stays 0.
       int pivotX = layoutParams.leftMargin - popupLayoutParams.leftMargin;
        if (popupLayoutParams.leftMargin != layoutParams.leftMargin) {
          // When the right edges line up the pivot moves to the content's right edge, otherwise to
          // its centre. Example: popup margin 10 and width 90, content margin 40 and width 60 give
          // right edges 100 and 100, so pivotX = 30 + 60 = 90.
          if (popupLayoutParams.leftMargin + popupView.popupView.getMeasuredWidth() == layoutParams.leftMargin
                  + MaterialRectangularPopupView.getContentView(popupView).getMeasuredWidth()) {
              pivotX += MaterialRectangularPopupView.getContentView(popupView).getMeasuredWidth();
          } else {
            pivotX += MaterialRectangularPopupView.getContentView(popupView).getMeasuredWidth() / 2;
          }
        }
        popupView.popupView.setPivotX(pivotX);
        // Each view pivots at its own bottom edge.
        popupView.popupView.setPivotY(popupView.popupView.getMeasuredHeight());
	MaterialRectangularPopupView.getContentView(popupView).setPivotX(pivotX);
	MaterialRectangularPopupView.getContentView(popupView).setPivotY(MaterialRectangularPopupView.getContentView(popupView).getMeasuredHeight());
        ((RectangularPopupView) popupView.popupView).clearPressedState();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // hideOnEnd only decides whether the initial item is highlighted; the layers are dropped
        // either way.
        if (this.hideOnEnd) {
            ((RectangularPopupView) popupView.popupView).highlightInitialItem();
        }
	// This releases the layers built at the start.
	popupView.popupView.setLayerType(View.LAYER_TYPE_NONE, null);
	MaterialRectangularPopupView.getContentView(popupView).setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
