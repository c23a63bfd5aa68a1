package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.MotionEvent;

/**
 * Receives a soft keyboard view's touch, layout, and window attach and detach callbacks.
 */
public abstract interface ISoftKeyboardViewDelegate
{
  public abstract boolean preHandleTouchEvent(MotionEvent paramMotionEvent);

  public abstract void handleTouchEvent(MotionEvent paramMotionEvent);

  public abstract void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4);

  public abstract void onAttachedToWindow();

  public abstract void onDetachedFromWindow();
}
