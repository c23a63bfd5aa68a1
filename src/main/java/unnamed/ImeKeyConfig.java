package unnamed;

import android.text.TextUtils;

/**
 * An immutable snapshot of an ImeKeyConfigBuilder. keyCodes and other array or object fields are
 * shared with the builder, not copied.
 */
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

  ImeKeyConfig(ImeKeyConfigBuilder paramImeKeyConfigBuilder, String paramString)
  {
    this.title = paramImeKeyConfigBuilder.title;
    this.iconName = paramImeKeyConfigBuilder.iconName;
    this.code = paramImeKeyConfigBuilder.code;
    this.hint = paramImeKeyConfigBuilder.hint;
    this.tag = paramImeKeyConfigBuilder.tag;
    // The layout is created from the builder for the given string and may be null, which makes the
    // config invalid.
    this.layout = paramImeKeyConfigBuilder.createLayout(paramString);
    this.actionOnDown = paramImeKeyConfigBuilder.actionOnDown;
    this.repeatable = paramImeKeyConfigBuilder.repeatable;
    this.label = paramImeKeyConfigBuilder.label;
    this.enabled = paramImeKeyConfigBuilder.enabled;
    this.priority = paramImeKeyConfigBuilder.priority;
    this.keyCodes = paramImeKeyConfigBuilder.keyCodes;
    this.timeoutMillis = paramImeKeyConfigBuilder.timeoutMillis;
    // A builder without stickiness yields SOFT, so this field is never null.
    this.stickiness = (paramImeKeyConfigBuilder.stickiness == null ? KeyboardLayoutType.SOFT : paramImeKeyConfigBuilder.stickiness);
    this.backgroundLevel = paramImeKeyConfigBuilder.backgroundLevel;
    this.visible = paramImeKeyConfigBuilder.visible;
    this.resources = paramImeKeyConfigBuilder.resources;
    this.labels = paramImeKeyConfigBuilder.labels;
    this.icons = paramImeKeyConfigBuilder.icons;
    this.keyEventInterpreterClassName = paramImeKeyConfigBuilder.keyEventInterpreterClassName;
  }

  /**
   * Needs a non-empty title, a non-null layout and a non-null iconName. An empty iconName still
   * passes.
   */
  public boolean isValid()
  {
    return (!TextUtils.isEmpty(this.title)) && (this.iconName != null) && (this.layout != null);
  }
}
