package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Calls {@link PreDrawAnimator#startAnimationForState(ViewState, int, Object)} after an
 * {@link ViewTreeObserver.OnPreDrawListener} notified that the renderer could draw something.
 */
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  private PreDrawAnimator owner;
  private View view;
  private ViewState callback;
  private int frameId;
  private Object userData;

  PreDrawListener(PreDrawAnimator v, View v1, ViewState state, int id, Object data) {
    owner = v;
    view = v1;
    callback = state;
    frameId = id;
    userData = data;
  }

  @Override
  public boolean onPreDraw() {
    // Removed first, so each registration starts the animation only once.
    view.getViewTreeObserver().removeOnPreDrawListener(this);
    owner.startAnimationForState(callback, frameId, userData);
    // Returning true lets the current frame draw.
    return true;
  }
}
