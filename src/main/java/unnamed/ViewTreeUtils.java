package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewTreeUtils
{
  private static final EnabledSetter disabler = new EnabledSetter(false);
  private static final EnabledSetter enabler = new EnabledSetter(true);

  /**
   * Applies to the view first, then depth-first to each descendant in child order.
   */
  public static void applyRecursive(ViewApplier paramViewApplier, View paramView)
  {
    paramViewApplier.apply(paramView);
    if ((paramView instanceof ViewGroup))
    {
      int j = ((ViewGroup)paramView).getChildCount();
      for (int i = 0; i < j; i++)
        applyRecursive(paramViewApplier, ((ViewGroup)paramView).getChildAt(i));
    }
  }

  /**
   * Multiplies the scales of the view and each View ancestor, stopping at the first non-View
   * parent. Example: 0.5 inside 2.0 gives 1.0.
   */
  public static float getCombinedScaleX(View paramView)
  {
    float f = paramView.getScaleX();
    for (ViewParent localViewParent = paramView.getParent(); (localViewParent instanceof View); localViewParent = ((View)localViewParent).getParent())
      f *= ((View)localViewParent).getScaleX();
    return f;
  }

  public static float getCombinedScaleY(View paramView)
  {
    float f = paramView.getScaleY();
    for (ViewParent localViewParent = paramView.getParent(); (localViewParent instanceof View); localViewParent = ((View)localViewParent).getParent())
      f *= ((View)localViewParent).getScaleY();
    return f;
  }

  public static int getScaledHeight(View paramView)
  {
    // The cast truncates: height 101 at scale 0.5 gives 50.
    return (int)(getCombinedScaleY(paramView) * paramView.getHeight());
  }

  public static int getScaledWidth(View paramView)
  {
    return (int)(getCombinedScaleX(paramView) * paramView.getWidth());
  }

  /**
   * Only SoftKeyView instances in the tree change; other views keep their enabled state.
   */
  public static void setEnabledRecursive(View paramView, boolean paramBoolean)
  {
    applyRecursive(paramBoolean ? enabler : disabler, paramView);
  }
}
