package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * A view whose content is drawn in one color that can be set.
 */
public interface IColorableView {

  /** Sets the color the content is drawn in. */
  void setContentColor(int color);
}
