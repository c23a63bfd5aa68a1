/*
 * Holds optional show and hide animators for a view, inflated from the "show_animation" and
 * "hide_animation" attributes unless touch exploration is on at construction, in which case both
 * stay null and the setters ignore new values. attachPivotListeners points each animator that is
 * present at a view and adds a listener that places the pivot as a fraction of the view's measured
 * size when the animation starts.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AnimationHolder
{
  private boolean disabled;
  private Animator hideAnimator;
  private Animator showAnimator;

  public AnimationHolder(Context context, AttributeSet attrs)
  {
    // Captured once, so a later change in touch exploration neither enables nor disables this
    // holder.
    this.disabled = AccessibilityStateMonitor.getInstance(context).isTouchExplorationEnabled();
    if (!this.disabled)
    {
      int showAnimationId = AttributeReader.readResolvedIntAttributeByName(context, attrs, null, "show_animation", 0);
      int hideAnimationId = AttributeReader.readResolvedIntAttributeByName(context, attrs, null, "hide_animation", 0);
      // An id of 0 is the default when the attribute is absent, so no animator is loaded for it.
      if (showAnimationId != 0)
        this.showAnimator = AnimatorInflater.loadAnimator(context, showAnimationId);
      if (hideAnimationId != 0)
        this.hideAnimator = AnimatorInflater.loadAnimator(context, hideAnimationId);
    }
  }

  public final void attachPivotListener(Animator animator, View view, float pivotX, float pivotY)
  {
    if (animator != null)
    {
      animator.setTarget(view);
      animator.addListener(new PivotAnimatorListener(view, pivotX, pivotY));
    }
  }

  public final void attachPivotListeners(View view, float pivotX, float pivotY)
  {
    attachPivotListener(getShowAnimator(), view, pivotX, pivotY);
    attachPivotListener(getHideAnimator(), view, pivotX, pivotY);
  }

  public final Animator getHideAnimator()
  {
    return this.hideAnimator;
  }

  public final Animator getShowAnimator()
  {
    return this.showAnimator;
  }

  public final void setHideAnimator(Animator animator)
  {
    if (!this.disabled)
      this.hideAnimator = animator;
  }

  public final void setShowAnimator(Animator animator)
  {
    if (!this.disabled)
      this.showAnimator = animator;
  }
}
