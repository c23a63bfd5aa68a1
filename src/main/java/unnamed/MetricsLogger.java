/*
 * Contract for recording metrics: event counters, named string counters, histogram entries and
 * direct log events. These are tagged by a bundle key and optional experiment ids and are active
 * between start and stop.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.logging.MetricsEvents;

interface MetricsLogger {
  void addHistogramEntry(String str, long entry);

  void addStringCounter(String str, long value);

  void clearExperimentIds();

  void incrementCounter(MetricsEvents.AbstractMetricsEvent event);

  void incrementStringCounter(String counterName);

  void logEvent(LogEvent event, int loggingPriority);

  void setBundleKey(InputSessionKey key);

  void setExperimentIds(MinimalConfig experimentIds);

  void start();

  void stop();
}
