/*
 * Pushes the registry's keyboard layout, with its height cut to 30 percent, to the delegate as a
 * key event with code -10044. This happens on activation and whenever the soft keyboard view is
 * laid out with a change while the delegate is active. Motion events themselves are ignored.
 * initialize must run before activate or any layout callback, because both dereference the stored
 * delegate.
 */
package com.google.android.apps.inputmethod.libs.english.handler;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.handler.AbstractMotionEventHandler;
import com.google.inputmethod.keyboard.decoder.nano.KeyboardData$KeyboardLayout;

import unnamed.KeyboardLayoutRegistry;

public class EnglishHard12KeyKeyboardLayoutHandler extends AbstractMotionEventHandler {

  private IMotionEventHandlerDelegate delegate;

  @Override
  public void initialize(Context context, IMotionEventHandlerDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public void activate() {
    updateKeyboardLayout();
  }

  @Override
  public void handle(MotionEvent event) {
  }

  @Override
  public void onSoftKeyboardViewLayout(boolean changed, int left, int top, int right, int bottom) {
    // Layout passes that change nothing send no new layout.
    if (!changed) {
      return;
    }
    // While the delegate is inactive, the layout is sent at the next activate instead.
    if (delegate.isActive()) {
      updateKeyboardLayout();
    }
  }

  private final void updateKeyboardLayout() {
    final IMotionEventHandlerDelegate listener = delegate;
    Event event = Event.obtain().build();
    KeyboardLayoutRegistry registry = KeyboardLayoutRegistry.getInstance();
    // The registry is refreshed before its layout field is read, so the event carries the layout
    // as of this call.
    registry.refresh();
    KeyboardData$KeyboardLayout layout = registry.layout;
    // This scales the layout object held by the registry in place, for example a height of 400
    // becomes 120.
    layout.height *= 0.30;
    listener.fireEvent(event.setKeyData(new KeyData(-10044, null, layout)));
  }

}
