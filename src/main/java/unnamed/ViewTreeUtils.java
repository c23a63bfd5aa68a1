/*
 * Walks view trees: it applies a ViewApplier to a view and all its descendants, toggles the
 * enabled state on every SoftKeyView in a tree, and computes on-screen size by multiplying a
 * view's scale with every ancestor view's scale.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewTreeUtils
{
  private static final EnabledSetter disabler = new EnabledSetter(false);
  private static final EnabledSetter enabler = new EnabledSetter(true);

  public static void applyRecursive(ViewApplier applier, View view)
  {
    // The view itself is handled before its children, so the walk is pre-order.
    applier.apply(view);
    if ((view instanceof ViewGroup))
    {
      int childCount = ((ViewGroup)view).getChildCount();
      for (int i = 0; i < childCount; i++)
        applyRecursive(applier, ((ViewGroup)view).getChildAt(i));
    }
  }

  public static float getCombinedScaleX(View view)
  {
    float scale = view.getScaleX();
    // The loop stops at the first parent that is not a View, such as the view root.
    for (ViewParent parent = view.getParent(); (parent instanceof View); parent = ((View)parent).getParent())
      scale *= ((View)parent).getScaleX();
    return scale;
  }

  public static float getCombinedScaleY(View view)
  {
    float scale = view.getScaleY();
    for (ViewParent parent = view.getParent(); (parent instanceof View); parent = ((View)parent).getParent())
      scale *= ((View)parent).getScaleY();
    return scale;
  }

  public static int getScaledHeight(View view)
  {
    // Example: height 100 with its own scale 0.5 under a parent at 2.0 gives 100; the cast drops
    // any fraction.
    return (int)(getCombinedScaleY(view) * view.getHeight());
  }

  public static int getScaledWidth(View view)
  {
    return (int)(getCombinedScaleX(view) * view.getWidth());
  }

  public static void setEnabledRecursive(View view, boolean enabled)
  {
    applyRecursive(enabled ? enabler : disabler, view);
  }
}
