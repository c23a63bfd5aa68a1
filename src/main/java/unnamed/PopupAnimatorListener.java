/*
 * Calls release on the drag-confirmation popup it was built for once the animation it listens to
 * ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.DragConfirmationPopupView;

/**
 * Releases a drag-confirmation popup once its hide animation has ended.
 */
public final class PopupAnimatorListener extends AnimatorListenerAdapter {
  /**
   * One listener serves exactly one popup.
   */
  private final DragConfirmationPopupView popupView;

  public PopupAnimatorListener(DragConfirmationPopupView popupView) {
    this.popupView = popupView;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Also reached after a cancel, since Animator calls onAnimationEnd after onAnimationCancel.
    popupView.release();
  }
}
