/*
 * Animator listener that renders the view through a hardware layer while the animation runs and
 * sets its pivot at the start.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PivotAnimatorListener extends AnimatorListenerAdapter
{
  private View view;
  private float pivotX;
  private float pivotY;

  PivotAnimatorListener(View view, float pivotX, float pivotY)
  {
    this.view = view;
    this.pivotX = pivotX;
    this.pivotY = pivotY;
  }

  @Override
  public final void onAnimationEnd(Animator animation)
  {
    this.view.setLayerType(View.LAYER_TYPE_NONE, null);
  }

  @Override
  public final void onAnimationStart(Animator animation)
  {
    this.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // The layer is built only while the view is attached to a window.
    if (this.view.getWindowToken() != null)
      this.view.buildLayer();
    // Pivot values are fractions of the measured size: 0.5 on a view 200 pixels wide gives pivot x
    // 100.
    this.view.setPivotX(this.pivotX * this.view.getMeasuredWidth());
    this.view.setPivotY(this.pivotY * this.view.getMeasuredHeight());
  }
}
