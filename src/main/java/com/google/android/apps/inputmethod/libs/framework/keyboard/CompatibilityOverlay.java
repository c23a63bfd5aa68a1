package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws the drawables added to it over its own area, each at its bounds.
 */
public class CompatibilityOverlay extends View {

  public CompatibilityOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addDrawable(Drawable drawable) {
    getOverlay().add(drawable);
  }

  public void removeDrawable(Drawable drawable) {
    getOverlay().remove(drawable);
  }

  /** Redraws after the drawable's bounds or look changed. */
  public void updateDrawable(Drawable drawable) {
    invalidate();
  }
}
