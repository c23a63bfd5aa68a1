package com.google.android.apps.inputmethod.libs.logging;

import unnamed.CounterStore;
import unnamed.LogEvent;

/**
 * Tracks user events and counters occurred in IME.
 */
public interface ILogTracker {
  /**
   * Records one occurrence of event together with an integer value.
   */
  public void trackEvent(LogEvent event, int value);

  public void trackCounters();

  public CounterStore getCounters();
}
