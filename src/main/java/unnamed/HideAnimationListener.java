/*
 * Listener for the slide that hides the more-candidates area. At start it makes the controller's
 * input area visible again. At end it sets the animated view to GONE and asks the delegate to
 * re-evaluate the controller's view type.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

final class HideAnimationListener extends AnimatorListenerAdapter {
  private CandidatesViewController controller;

  HideAnimationListener(CandidatesViewController controller) {
    this.controller = controller;
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    if (controller.inputArea != null) {
      controller.inputArea.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    View view = (View) ((ObjectAnimator) animation).getTarget();
    if (view != null) {
      view.setVisibility(View.GONE);
    }

    controller.delegate.maybeShowKeyboardView(controller.viewType);
  }
}
