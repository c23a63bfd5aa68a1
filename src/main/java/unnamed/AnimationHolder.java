package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Show and hide animators come from layout attributes. With touch exploration on, none are loaded
 * and the setters ignore new ones, so both getters return null.
 */
public final class AnimationHolder
{
  private boolean disabled;
  private Animator hideAnimator;
  private Animator showAnimator;

  public AnimationHolder(Context paramContext, AttributeSet paramAttributeSet)
  {
    this.disabled = AccessibilityStateMonitor.getInstance(paramContext).isTouchExplorationEnabled();
    if (!this.disabled)
    {
      int i = AttributeReader.readResolvedIntAttributeByName(paramContext, paramAttributeSet, null, "show_animation", 0);
      int j = AttributeReader.readResolvedIntAttributeByName(paramContext, paramAttributeSet, null, "hide_animation", 0);
      // A resolved value of 0 means no animation resource was given; that animator stays null.
      if (i != 0)
        this.showAnimator = AnimatorInflater.loadAnimator(paramContext, i);
      if (j != 0)
        this.hideAnimator = AnimatorInflater.loadAnimator(paramContext, j);
    }
  }

  /**
   * A null animator is skipped. Each call adds another pivot listener, so repeated calls on one
   * animator stack them.
   */
  public final void attachPivotListener(Animator paramAnimator, View paramView, float paramFloat1, float paramFloat2)
  {
    if (paramAnimator != null)
    {
      paramAnimator.setTarget(paramView);
      paramAnimator.addListener(new PivotAnimatorListener(paramView, paramFloat1, paramFloat2));
    }
  }

  public final void attachPivotListeners(View paramView, float paramFloat1, float paramFloat2)
  {
    attachPivotListener(getShowAnimator(), paramView, paramFloat1, paramFloat2);
    attachPivotListener(getHideAnimator(), paramView, paramFloat1, paramFloat2);
  }

  public final Animator getHideAnimator()
  {
    return this.hideAnimator;
  }

  public final Animator getShowAnimator()
  {
    return this.showAnimator;
  }

  public final void setHideAnimator(Animator paramAnimator)
  {
    // Ignored while disabled, so touch exploration keeps both animators null.
    if (!this.disabled)
      this.hideAnimator = paramAnimator;
  }

  public final void setShowAnimator(Animator paramAnimator)
  {
    if (!this.disabled)
      this.showAnimator = paramAnimator;
  }
}
