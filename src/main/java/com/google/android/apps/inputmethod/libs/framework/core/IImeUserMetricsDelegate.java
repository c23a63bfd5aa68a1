package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * The interface for delegate component to access the userMetrics object used by IME.
 */
public interface IImeUserMetricsDelegate {
  /** Returns the userMetrics object used by IME which provides tracking functions. */
  IUserMetrics getUserMetrics();
}
