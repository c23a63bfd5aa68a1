/*
 * ViewApplier that sets a fixed enabled state on SoftKeyView instances only and leaves any other
 * view as it is; ViewTreeUtils applies it across a tree.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

final class EnabledSetter
  implements ViewApplier
{
  private final boolean enabled;

  @Override
  public Object apply(Object view)
  {
    return applyTo((View)view);
  }

  EnabledSetter(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final Void applyTo(View view)
  {
    if ((view instanceof SoftKeyView))
      view.setEnabled(this.enabled);
    return null;
  }
}
