/*
 * Accumulates key-event counts in memory per bundle key and, while started, turns them into one
 * LogEvent per key on each periodic flush. start schedules a FlushCountersTaskFactory under the
 * tag GeneralLogging and sets started. stop cancels that task and drops pending counts. String
 * counters and histograms bypass the in-memory map and go straight to the tracker's counter store,
 * which trackCounters pushes at the end of each flush. Every method that touches pendingCounts or
 * started is synchronized on this object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.logging.ILogTracker;
import com.google.android.apps.inputmethod.libs.logging.MetricsEvents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * An implementation for {@link MetricsLogger}. The major purpose of this class
 * is to count log events. The counts are stored in local member variables, then
 * aggregated and flushed to the log tracker periodically.
 */
public final class CountingMetricsLogger implements MetricsLogger {

  /**
   * For an empty list toArray returns this array as is; otherwise it allocates a BasicConfig array
   * of the list's size.
   */
  private static final BasicConfig[] EMPTY_EVENTS = new BasicConfig[0];

  private boolean started = false;
  private ILogTracker logTracker;
  private CounterStore counters;
  /**
   * Empty until setBundleKey runs. Counts recorded before then land under the empty key, and
   * logEvent leaves event names unchanged while the key is empty.
   */
  private String bundleKey = "";
  private String packageName;

  private final Context context;
  private MinimalConfig experimentIds;
  /**
   * Maps a bundle key string to a map from event to Integer count. KeyMetricsEvent compares by
   * serialized data, so equal events share one count.
   */
  private final Map pendingCounts = MapFactory.newHashMap();

  CountingMetricsLogger(Context context, ILogTracker logTracker) {
    this.logTracker = logTracker;
    this.context = context;
    packageName = context.getPackageName();
    counters = logTracker.getCounters();
  }

  public CountingMetricsLogger(Context context) {
    this(context, PlayLogger.getInstance(context));
  }

  @Override
  public synchronized void start() {
    PeriodicalTaskScheduler.getInstance(context).schedule("GeneralLogging",
      new FlushCountersTaskFactory(this));
    started = true;
  }

  @Override
  public synchronized void stop() {
    PeriodicalTaskScheduler.getInstance(context).cancel("GeneralLogging", false);
    pendingCounts.clear();
    started = false;
  }

  @Override
  public synchronized void incrementCounter(MetricsEvents.AbstractMetricsEvent event) {
    if (event == null) {
      return;
    }
    // Only KeyMetricsEvent is accepted and other event types throw, while a null event is ignored
    // above.
    if (!(event instanceof KeyMetricsEvent)) {
      throw new IllegalArgumentException("Unsupported metrics event argument!");
    }
    Map pendingCounts = this.pendingCounts;
    Logger.debug("Counter [%s]: %s by %d", event.getClass()
        .getName(), event.toString(), 1);
    Map specificKeyCounts = (Map) pendingCounts.get(bundleKey);
    if (specificKeyCounts == null) {
      specificKeyCounts = MapFactory.newHashMap();
      pendingCounts.put(bundleKey, specificKeyCounts);
    }

    // A new event starts at 1 and each equal event adds 1. For example, three equal presses under
    // one key give that key's map the single entry event to 3.
    if (specificKeyCounts.containsKey(event)) {
      int count = ((Integer) specificKeyCounts.get(event)).intValue();
      specificKeyCounts.put(event, count + 1);
    } else {
      specificKeyCounts.put(event, 1);
    }

  }

  @Override
  public synchronized void logEvent(LogEvent event, int priority) {
    if (event == null) {
      event = new LogEvent();
    }

    // A non-empty bundle key replaces any name the caller gave. The label and experiment ids below
    // are overwritten on every call.
    if (!TextUtils.isEmpty(bundleKey)) {
      event.name = bundleKey;
    }

    event.label = packageName;
    event.minimal = experimentIds;

    logTracker.trackEvent(event, priority);
  }

  @Override
  public void incrementStringCounter(String counterName) {
    addStringCounter(counterName, 1);
  }

  @Override
  public void addStringCounter(String counterName, long count) {
    Logger.debug("String Counter [%s]: by %d", counterName, count);
    // Without a counter store from the tracker, string counters and histograms only reach the
    // debug log.
    if (counters != null) {
      counters.getCounter(counterName).add(count);
    }
  }

  @Override
  public void addHistogramEntry(String histogramName, long key) {
    addHistogram(histogramName, key, 1);
  }

  public void addHistogram(String histogramName, long key, long count) {
    Logger.debug("Histogram[%s]: add %d for key %d", histogramName, count, key);
    if (counters != null) {
      counters.getDefaultAliasedCounter(histogramName).addAliased(key, count);
    }
  }

  @Override
  public void setBundleKey(InputSessionKey bundleKey) {
    // Only the string form is kept, and InputSessionKey.toString omits the language. Keys that
    // differ only in language therefore share counts.
    this.bundleKey = bundleKey.toString();
  }

  @Override
  public void setExperimentIds(MinimalConfig experimentIds) {
    this.experimentIds = experimentIds;
  }

  @Override
  public void clearExperimentIds() {
    experimentIds = null;
  }

  /**
   * Aggregates counter data into one log event per bundle key and passes them
   * to the log tracker, then flushes the counters.
   */
  synchronized void flushCounters() {
    // While stopped, nothing is sent, pending counts stay as they are, and trackCounters is not
    // called.
    if (!started) {
      return;
    }
    Map pendingCounts = this.pendingCounts;
    ArrayList events = null;
    if (pendingCounts.size() != 0) {
      events = new ArrayList();
      /**
       * Separate counter data into different log events according to their
       * bundle keys.
       */
      for (Iterator iterator = pendingCounts.entrySet()
          .iterator(); iterator.hasNext();) {
        Entry mapEntry = (Entry) iterator.next();
        LogEvent logEvent = new LogEvent();
        // Each bundle key becomes one event named after it, carrying one BasicConfig per distinct
        // counted event.
        logEvent.name = (String) mapEntry.getKey();
        logEvent.label = packageName;
        ArrayList counts = collectCounterData((Map) mapEntry.getValue());
        logEvent.basicConfigs = (BasicConfig[]) counts.toArray(EMPTY_EVENTS);
        events.add(logEvent);
      }
    }
    if (events != null) {
      LogEvent event;

      // trackEvent sits in the loop's update clause, so it runs after each next() assignment. Each
      // collected event is therefore sent exactly once with priority 18.
      for (Iterator i = events.iterator(); i.hasNext(); logTracker.trackEvent(event,
        18)) {
        event = (LogEvent) i.next();
      }

    }
    // Counts are cleared only after every event has been handed to the tracker, so the next period
    // starts from zero.
    this.pendingCounts.clear();
    logTracker.trackCounters();
  }

  private ArrayList collectCounterData(Map specificKeyCounts) {
    ArrayList countDataList = new ArrayList();
    Iterator iterator = specificKeyCounts.entrySet()
        .iterator();

    while (iterator.hasNext()) {
      Entry mapEntry = (Entry) iterator.next();
      MetricsEvents.AbstractMetricsEvent event = (MetricsEvents.AbstractMetricsEvent) mapEntry.getKey();
      // The count is written into the event before its data is read, so each BasicConfig carries
      // that event's total.
      event.setCount((Integer) mapEntry.getValue());
      countDataList.add(event.getData());
    }

    return countDataList;
  }
}
