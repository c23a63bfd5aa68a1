package com.google.android.apps.inputmethod.libs.framework.keyboard;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;

import unnamed.KeyEventBuilder;

/**
 * What a motion event handler may call back: sending key events, claiming the rest of a gesture,
 * feedback, and the keyboard it works for.
 */
public interface IMotionEventHandlerDelegate {

  /**
   * Sends a key event to the keyboard.
   */
  void fireEvent(KeyEventBuilder event);

  /**
   * Claims the rest of the current gesture for the calling handler; the others are reset.
   */
  void declareTargetHandler();

  void playSoundEffect(KeyData keyData);

  void performHapticFeedback();

  KeyboardDef getKeyboardDef();

  KeyboardViewDef getKeyboardViewDef();

  IKeyboard getKeyboard();

  IPopupViewManager getPopupViewManager();

  /**
   * Whether the keyboard is active, that is between its activation and deactivation.
   */
  boolean isActive();
}
