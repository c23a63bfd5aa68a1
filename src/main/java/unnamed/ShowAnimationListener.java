/*
 * Listener for the slide that shows the more-candidates area. At start the animated view becomes
 * visible and the delegate re-evaluates the controller's view type. At end the input area is made
 * invisible beneath the candidates.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

final class ShowAnimationListener extends AnimatorListenerAdapter {
  private CandidatesViewController controller;

  ShowAnimationListener(CandidatesViewController controller) {
    this.controller = controller;
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    View view = (View) ((ObjectAnimator) animation).getTarget();
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }
    controller.delegate.maybeShowKeyboardView(controller.viewType);
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    if (controller.inputArea != null)
      controller.inputArea.setVisibility(View.INVISIBLE);
  }
}
