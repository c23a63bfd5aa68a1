package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * An object taken from a pool that goes back to it when no longer used.
 */
public interface Recyclable {
  /** Returns this object to its pool; it must not be used afterwards. */
  void recycle();
}
