package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

/**
 * Enables or disables only SoftKeyView instances and always returns null.
 */
final class EnabledSetter
  implements ViewApplier
{
  private final boolean enabled;

  @Override
  public Object apply(Object paramObject)
  {
    // A non-View argument makes the cast throw.
    return applyTo((View)paramObject);
  }

  EnabledSetter(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }

  public final Void applyTo(View paramView)
  {
    if ((paramView instanceof SoftKeyView))
      paramView.setEnabled(this.enabled);
    return null;
  }
}
