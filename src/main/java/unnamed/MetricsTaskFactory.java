/*
 * Schedules a DeviceInfoLogTask every 28,800,000 ms (8 hours) and retries after 3,600,000 ms (1
 * hour) regardless of how many tries failed; it names no enabling preference key.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.PeriodicalTaskFactory;

public final class MetricsTaskFactory implements PeriodicalTaskFactory {
    private final Context context;

    public MetricsTaskFactory(Context context) {
        this.context = context;
    }

    @Override
    public long getExecutionIntervalMillis() {
        return 28800000;
    }

    @Override
    public long getRetryDelayMillisOnFailure(int triedCount) {
        return 3600000;
    }

    @Override
    public ListenableAsyncTask createPeriodicalTask(String str, int neutralTriedCount) {
        // Both arguments are ignored; each call creates a new task bound to the stored context.
        return new DeviceInfoLogTask(this.context);
    }

    @Override
    public String getEnabledPreferenceKey() {
        return null;
    }
}
