package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.View;

/**
 * Owner of soft keyboard views obtained from the keyboard view cache; it is told when a view it
 * holds is taken away.
 */
public interface IKeyboardViewOwner {
  /** Drops {@code keyboardView}, which is no longer this owner's. */
  void discardKeyboardView(View keyboardView);
}
