package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.View;

/**
 * Animates the switch between two keyboard views in one holder.
 */
public interface IKeyboardViewSwitchAnimator {
  /** Stops a switch animation that is still running. */
  void cancelPreviousAnimation();

  /**
   * Returns whether switching from {@code fromView} (named {@code fromName}, of type
   * {@code fromType}) to {@code toView} would be animated.
   */
  boolean shouldAnimate(View fromView, View toView, String fromName, int fromType, String toName,
      int toType);

  /**
   * Animates the switch from {@code fromView} to {@code toView}; {@code endAction} runs when the
   * animation ends. Returns false when nothing is animated.
   */
  boolean animateKeyboardViewSwitch(View fromView, View toView, String fromName, int fromType,
      String toName, int toType, Runnable endAction);
}
