package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * Converts a string into another form, e.g. input codes into their display text.
 */
public interface IStringConverter {
  /** Returns the converted form of {@code source}. */
  String convert(String source);
}
