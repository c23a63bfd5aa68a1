package com.google.android.apps.inputmethod.libs.framework.keyboard.handler;

import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandler;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

/**
 * Base of motion event handlers that need only some of the callbacks: the others do nothing, and
 * a handler built on it never claims events as the target handler.
 */
public abstract class AbstractMotionEventHandler implements IMotionEventHandler {

  @Override
  public void setSoftKeyboardView(SoftKeyboardView softKeyboardView) {
  }

  @Override
  public void onSoftKeyboardViewAttachedToWindow() {
  }

  @Override
  public void onSoftKeyboardViewDetachedFromWindow() {
  }

  @Override
  public void onSoftKeyboardViewLayout(boolean changed, int left, int top, int right, int bottom) {
  }

  @Override
  public boolean preHandleAsTargetHandler(MotionEvent event) {
    return false;
  }

  @Override
  public void reset() {
  }

  @Override
  public void activate() {
  }

  @Override
  public void deactivate() {
  }

  @Override
  public void close() {
  }

  @Override
  public void onKeyboardViewStateChanged(long prevState, long diffState) {
  }
}
