package com.google.android.apps.inputmethod.libs.framework.core;

import android.animation.Animator;
import android.view.View;

/** Manages the lifecycle of the popup views. */
public interface IPopupViewManager {
  /** Inflates a popup view with the layoutId {@code layoutId}. */
  View inflatePopupView(int layoutId, boolean isForCandidate);

  /**
   * Shows the popup view {@code popupView} under the parent view at a specific offset
   * {@code xOffset} and {@code yOffset} and with the gravity {@code gravity}.
   */
  void showPopupView(View parentView, View popupView, int xOffset, int yOffset, int gravity,
      Animator showAnimationRunner);

  /** Dismiss a popup view. */
  void dismissPopupView(View popupView, Animator dismissAnimationRunner,
      boolean needInflateRemoveAnimation);

  /** Returns whether the popup view is currently showing. */
  boolean isPopupViewShowing(View popupView);

  /** Enable/disable hardware acceleration. */
  void setEnableHardwareAcceleration(boolean enable);
}
