/*
 * Holds one finished key configuration whose fields are copied from an ImeKeyConfigBuilder at
 * construction. It derives only two values itself. The layout is created by the builder for the
 * given variant, and the stickiness falls back to KeyboardLayoutType.SOFT when the builder has
 * none. isValid checks that the title, icon name and layout are all present.
 */
package unnamed;

import android.text.TextUtils;

public final class ImeKeyConfig
{
  public final String tag;
  public final String iconName;
  public final KeyboardGroupDef layout;
  public final long timeoutMillis;
  public final int priority;
  public final boolean enabled;
  public final KeyboardLayoutType stickiness;
  public final boolean visible;
  public final boolean actionOnDown;
  public final boolean repeatable;
  public final String code;
  public final String hint;
  public final String title;
  public final String label;
  public final int[] keyCodes;
  public final ResourceValues resources;
  public final int backgroundLevel;
  public final KeyLabels labels;
  public final MessageOrders icons;
  public final String keyEventInterpreterClassName;

  /**
   * Package-private. keyCodes and the other object fields are shared with the builder rather than
   * copied.
   */
  ImeKeyConfig(ImeKeyConfigBuilder builder, String variant)
  {
    this.title = builder.title;
    this.iconName = builder.iconName;
    this.code = builder.code;
    this.hint = builder.hint;
    this.tag = builder.tag;
    this.layout = builder.createLayout(variant);
    this.actionOnDown = builder.actionOnDown;
    this.repeatable = builder.repeatable;
    this.label = builder.label;
    this.enabled = builder.enabled;
    this.priority = builder.priority;
    this.keyCodes = builder.keyCodes;
    this.timeoutMillis = builder.timeoutMillis;
    // A null builder value becomes SOFT, so stickiness is never null.
    this.stickiness = (builder.stickiness == null ? KeyboardLayoutType.SOFT : builder.stickiness);
    this.backgroundLevel = builder.backgroundLevel;
    this.visible = builder.visible;
    this.resources = builder.resources;
    this.labels = builder.labels;
    this.icons = builder.icons;
    this.keyEventInterpreterClassName = builder.keyEventInterpreterClassName;
  }

  /**
   * True only with a non-empty title, a non-null icon name and a layout. The layout is null
   * whenever createLayout returned null for the variant.
   */
  public boolean isValid()
  {
    return (!TextUtils.isEmpty(this.title)) && (this.iconName != null) && (this.layout != null);
  }
}
