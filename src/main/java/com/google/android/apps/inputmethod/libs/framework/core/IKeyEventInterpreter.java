package com.google.android.apps.inputmethod.libs.framework.core;

import android.view.KeyEvent;

import unnamed.KeyEventBuilder;

/** Defines the interface for interpreting key events into {@link KeyEventBuilder}s. */
public interface IKeyEventInterpreter {
  /** Interpret hard {@code event} to its corresponding {@link KeyEventBuilder}. */
  KeyEventBuilder convertToEvent(KeyEvent event);
}
