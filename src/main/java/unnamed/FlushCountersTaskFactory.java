/*
 * Gives the scheduler a new FlushCountersTask for the same logger on each run, together with the
 * run interval and retry delay.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.PeriodicalTaskFactory;

/**
 * Periodical scheduler task factory which creates {@link FlushCountersTask}
 * tasks.
 */
final class FlushCountersTaskFactory implements PeriodicalTaskFactory {
  private CountingMetricsLogger owner;

  FlushCountersTaskFactory(CountingMetricsLogger owner) {
    this.owner = owner;
  }

  @Override
  public String getEnabledPreferenceKey() {
    return null;
  }

  @Override
  public long getExecutionIntervalMillis() {
    // 1200000 ms is 20 minutes when DebugFlags.isDebug is set, and 7200000 ms is 2 hours
    // otherwise.
    return DebugFlags.isDebug ? 1200000L : 7200000L;
  }

  @Override
  public long getRetryDelayMillisOnFailure(int arg0) {
    // Retries after 3600000 ms, one hour, whatever the failure count.
    return 3600000L;
  }

  @Override
  public ListenableAsyncTask createPeriodicalTask(String tag, int arg1) {
    return new FlushCountersTask(owner);
  }
}
