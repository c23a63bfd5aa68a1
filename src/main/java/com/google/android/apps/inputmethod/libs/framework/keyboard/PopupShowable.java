package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.animation.Animator;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;

/**
 * A popup window interface.
 */
public interface PopupShowable {

  /**
   * Initializes popup necessary elements and returns a key data for current popup position.
   */
  KeyData init(View parent, View keyView, float keyX, float keyY, ActionDef actionDef,
      int[] popupWindowOffset, boolean largePopup);

  /**
   * Resets popup information for the next use.
   */
  void reset();

  /**
   * Returns a {@link KeyData} for the specified <code>x</code> and <code>y</code> position on
   * this popup, or returns <code>null</code> if this popup has no data for the specified position.
   * The specified position depends upon the anchor of the popup window.
   */
  KeyData handle(float x, float y);

  /**
   * Returns a {@link Animator} to show the popup window. Returns null when the specified popup does
   * not support animation. <code>allowInterrupt</code> specifies whether the animation is
   * interruptable or not.
   */
  Animator getShowPopupAnimation(boolean allowInterrupt);

  /**
   * Returns a {@link Animator} to hide the popup window. Returns null when the specified popup does
   * not support animation.
   */
  Animator getHidePopupAnimation();

  /**
   * Returns true if the popup view covers the whole keyboard view space.
   */
  boolean coversSoftKey();

  /**
   * Returns true if the popup view wants to get motion events.
   */
  boolean acceptMotionEvent();
}
