/*
 * Callbacks through which a soft keyboard view passes its touch events, layout changes, and window
 * attach and detach to another object.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.MotionEvent;

public abstract interface ISoftKeyboardViewDelegate
{
  public abstract boolean preHandleTouchEvent(MotionEvent event);

  public abstract void handleTouchEvent(MotionEvent event);

  public abstract void onLayout(boolean changed, int left, int top, int right, int bottom);

  public abstract void onAttachedToWindow();

  public abstract void onDetachedFromWindow();
}
