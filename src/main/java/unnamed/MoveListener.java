/*
 * Each animation frame moves a drag-confirmation popup's selector. The animated value becomes the
 * drag position's anchor progress, the selector takes the bounds that progress gives, and the
 * overlay redraws it.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.DragConfirmationPopupView;

/**
 * Moves the dragged key of a drag-confirmation popup toward its anchor as it animates.
 */
public final class MoveListener implements ValueAnimator.AnimatorUpdateListener {
  private final DragConfirmationPopupView popupView;

  public MoveListener(DragConfirmationPopupView popupView) {
    this.popupView = popupView;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    // The animator must give Float values. This is set first because the bounds read on the next
    // line depend on it.
    popupView.dragPosition.anchorProgress = (Float) animator.getAnimatedValue();
    popupView.selectorDrawable.setBounds(popupView.dragPosition.getCurrentBounds());
    popupView.overlay.updateDrawable(popupView.selectorDrawable);
  }
}
