/*
 * Drives the drag-confirmation popup from a float animation: each frame stores the animated value
 * as the drag position's center progress, resizes the selector drawable to the resulting bounds
 * and pushes it to the overlay.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.DragConfirmationPopupView;

/**
 * Moves the dragged key of a drag-confirmation popup toward the icon as it animates.
 */
public final class ProgressListener implements ValueAnimator.AnimatorUpdateListener {
  private final DragConfirmationPopupView popupView;

  public ProgressListener(DragConfirmationPopupView popupView) {
    this.popupView = popupView;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    // Needs a float animator, since any other value type fails this cast.
    popupView.dragPosition.centerProgress = (Float) animator.getAnimatedValue();
    popupView.selectorDrawable.setBounds(popupView.dragPosition.getCurrentBounds());
    popupView.overlay.updateDrawable(popupView.selectorDrawable);
  }
}
