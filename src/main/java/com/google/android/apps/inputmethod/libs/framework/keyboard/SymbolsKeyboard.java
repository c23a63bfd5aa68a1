/*
 * A symbols keyboard that asks to return to the prime keyboard on space or enter, but only once a
 * symbol has been committed since it was activated.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import unnamed.CustomKeyCodes;
import unnamed.KeyEventBuilder;

public class SymbolsKeyboard extends PageableNonPrimeKeyboard {

  /**
   * Set once an event whose first key has code COMMIT_TEXT is consumed, and cleared on activate and
   * deactivate.
   */
  private boolean symbolsKeyPressed;

  @Override
  public boolean consumeEvent(KeyEventBuilder keyEvent) {
    // Only the event's first key is checked, and the event is always passed on to the superclass.
    if (keyEvent.keyData[0].keyCode == CustomKeyCodes.COMMIT_TEXT) {
      symbolsKeyPressed = true;
    }
    return super.consumeEvent(keyEvent);
  }
  
  @Override
  public boolean returnToPrime(KeyData keyData) {
    // Example: after a committed symbol, space returns true, while space on a freshly activated
    // keyboard returns false.
    return symbolsKeyPressed && (keyData.keyCode == KeyEvent.KEYCODE_SPACE || keyData.keyCode == KeyEvent.KEYCODE_ENTER);
  }
  
  @Override
  public void onActivate(EditorInfo editorInfo) {
    super.onActivate(editorInfo);
    symbolsKeyPressed = false;
  }

  @Override
  public void onDeactivate() {
    symbolsKeyPressed = false;
    super.onDeactivate();
  }

}
