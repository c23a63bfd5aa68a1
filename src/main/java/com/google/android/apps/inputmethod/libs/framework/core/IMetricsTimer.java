package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * Handle of a running metrics timer; stopping it records the time since it was started.
 */
public interface IMetricsTimer {
  void stop();
}
