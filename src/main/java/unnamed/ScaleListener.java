/*
 * Applies each animated value as both the horizontal and vertical scale of the popup's icon, so
 * the icon resizes evenly.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.DragConfirmationPopupView;

/**
 * Scales the icon of a drag-confirmation popup as it animates.
 */
public final class ScaleListener implements ValueAnimator.AnimatorUpdateListener {
  private final DragConfirmationPopupView popupView;

  public ScaleListener(DragConfirmationPopupView popupView) {
    this.popupView = popupView;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    // The cast holds only when the animator yields Float values, as one built with
    // ValueAnimator.ofFloat does.
    float scale = (Float) animator.getAnimatedValue();
    popupView.iconView.setScaleX(scale);
    popupView.iconView.setScaleY(scale);
  }
}
