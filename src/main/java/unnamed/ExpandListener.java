/*
 * Each animation frame writes the animated scale into the popup's drag position, then re-bounds
 * the selector drawable from that position and pushes the drawable to the overlay.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.DragConfirmationPopupView;

/**
 * Sets the scale of the dragged key of a drag-confirmation popup as it animates.
 */
public final class ExpandListener implements ValueAnimator.AnimatorUpdateListener {
  private final DragConfirmationPopupView popupView;

  public ExpandListener(DragConfirmationPopupView popupView) {
    this.popupView = popupView;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    // The animator must produce Float values; an int animator would fail this cast.
    popupView.dragPosition.scale = (Float) animator.getAnimatedValue();
    popupView.selectorDrawable.setBounds(popupView.dragPosition.getCurrentBounds());
    popupView.overlay.updateDrawable(popupView.selectorDrawable);
  }
}
