package com.google.android.apps.inputmethod.libs.logging;

import unnamed.EventType;

/**
 * Metrics event types and the number codes the metrics messages use for key actions.
 */
public final class MetricsEvents {

  private MetricsEvents() {
  }

  /**
   * An event that is counted by equality: equal events share one counter, and the count is written
   * into the event's data before the data is logged.
   */
  public interface AbstractMetricsEvent {
    /**
     * Stores how many times the event was seen.
     */
    void setCount(Integer count);

    /**
     * Returns the message that is logged for this event.
     */
    Object getData();
  }

  /**
   * Code of a key action in the metrics messages: the action's ordinal, the same number
   * {@link EventType#valueOf(int)} maps back; null for no action.
   */
  public static Integer fromEventType(EventType eventType) {
    return eventType == null ? null : Integer.valueOf(eventType.ordinal());
  }

  /**
   * Code of the action of the previous key, recorded as the intention of the next key event. It is
   * coded like {@link #fromEventType(EventType)}.
   */
  public static Integer toIntention(EventType eventType) {
    return fromEventType(eventType);
  }
}
