package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Handles the motion events of a soft keyboard view. A dispatcher creates each handler by class
 * name, initializes it with a delegate, hands it the view and forwards the view's lifecycle, the
 * keyboard's activation and every touch event to it.
 */
public interface IMotionEventHandler {

  /**
   * Called once after creation; the delegate is how the handler reaches its keyboard.
   */
  void initialize(Context context, IMotionEventHandlerDelegate delegate);

  /**
   * Sets the view whose events this handler gets; null when the view goes away.
   */
  void setSoftKeyboardView(SoftKeyboardView softKeyboardView);

  void onSoftKeyboardViewAttachedToWindow();

  void onSoftKeyboardViewDetachedFromWindow();

  void onSoftKeyboardViewLayout(boolean changed, int left, int top, int right, int bottom);

  /**
   * Handles one motion event of the view.
   */
  void handle(MotionEvent event);

  /**
   * Called on the handler that declared itself the target before the event is dispatched;
   * returns true when it consumed the event.
   */
  boolean preHandleAsTargetHandler(MotionEvent event);

  /**
   * Drops any gesture in progress.
   */
  void reset();

  void activate();

  void deactivate();

  /**
   * Releases what the handler holds; it is not used again.
   */
  void close();

  void onKeyboardViewStateChanged(long prevState, long diffState);
}
