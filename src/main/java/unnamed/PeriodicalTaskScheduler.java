/*
 * Runs named periodic tasks through the shared TaskScheduler. Each task is switched on or off by a
 * boolean preference and resumed across restarts from a stored next-run time. schedule registers a
 * factory and posts it if enabled. Preference changes post or cancel the task whose enable key
 * changed. Each post records now plus the delay under the task's next-run key, so a later schedule
 * call waits out the remaining time instead of running at once. The public methods that read or
 * change the factory map are synchronized.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.framework.core.PeriodicalTaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

import java.util.Map;
import java.util.Set;

public final class PeriodicalTaskScheduler implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Process-wide singleton. getInstance builds it from the application context, so no
     * shorter-lived context is kept.
     */
    private static PeriodicalTaskScheduler instance;
    private final TaskScheduler taskRunner;
    private final Map factories = MapFactory.newHashMap();
    final PreferenceStore preferences;

    public static synchronized PeriodicalTaskScheduler getInstance(Context context) {
        PeriodicalTaskScheduler periodicalTaskScheduler;
        synchronized (PeriodicalTaskScheduler.class) {
            if (instance == null) {
                instance = new PeriodicalTaskScheduler(context.getApplicationContext());
                PeriodicalTaskScheduler periodicalTaskScheduler2 = instance;
                // The change listener is registered only when the instance is first created.
                periodicalTaskScheduler2.preferences.registerListener(periodicalTaskScheduler2);
            }
            periodicalTaskScheduler = instance;
        }
        return periodicalTaskScheduler;
    }

    /**
     * Builds the preference key for a task's next run time. For example, "sync" gives
     * "sync_next_run_time".
     */
    static String nextRunTimeKey(String taskName) {
        String valueOf = String.valueOf(taskName);
        String valueOf2 = String.valueOf("_next_run_time");
        return valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf);
    }

    private PeriodicalTaskScheduler(Context context) {
        this.taskRunner = TaskScheduler.getInstance();
        this.preferences = PreferenceStore.getInstance(context);
    }

    public final synchronized void schedule(String taskName, PeriodicalTaskFactory factory) {
        // A second call with the same name replaces the stored factory. The task is posted again
        // only if it is enabled.
        this.factories.put(taskName, factory);
        if (isEnabled(taskName)) {
            scheduleFactory(taskName, factory, true);
        }
    }

    public final synchronized void cancel(String taskName, boolean mayInterruptIfRunning) {
        // The pending run is cancelled before the factory is forgotten, so later enable-key
        // changes no longer reach this task.
        this.taskRunner.cancel(taskName, mayInterruptIfRunning);
        this.factories.remove(taskName);
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the first factory whose enable key equals the changed key is handled, because of
        // the break. If several tasks share one key, only one of them is affected.
        for (Map.Entry pair : (Set<Map.Entry>) this.factories.entrySet()) {
            if (key.equals(((PeriodicalTaskFactory) pair.getValue()).getEnabledPreferenceKey())) {
                if (this.preferences.getBoolean(key)) {
                    // Turning a task on posts it with no delay and ignores any stored next-run
                    // time.
                    scheduleFactory((String) pair.getKey(), (PeriodicalTaskFactory) pair.getValue(), false);
                } else {
                    this.taskRunner.cancel((String) pair.getKey(), false);
                }
                break;
            }
        }
    }

    private synchronized long getNextRunTime(String taskName) {
        return this.preferences.getLong(nextRunTimeKey(taskName), 0L);
    }

    private void scheduleFactory(String taskName, PeriodicalTaskFactory factory, boolean useNextRunTime) {
        // A negative interval switches the task's enable preference off instead of posting it.
        if (factory.getExecutionIntervalMillis() < 0) {
            disableTask(factory);
            return;
        }
        long delay = 0;
        if (useNextRunTime) {
            // A stored time in the future gives the remaining gap. For example, a time stored
            // 10000 ms ahead gives a 10000 ms delay.
            delay = getNextRunTime(taskName) - System.currentTimeMillis();
            if (delay <= 0) {
                // A past or unset time (the default is 0) picks a random delay in [0, interval),
                // spreading first runs out. For example, an interval of 3600000 gives a delay
                // between 0 and 3599999 ms.
                delay = (long) (Math.random() * factory.getExecutionIntervalMillis());
            }
        }
        postTask(taskName, factory, TaskType.PRIORITY_NORMAL, delay, null);
    }

    final void postTask(String taskName, PeriodicalTaskFactory factory, int priority, long delay, TaskListener taskListener) {
        // Stores the absolute due time, which getNextRunTime reads back on the next schedule call.
        this.preferences.putLong(nextRunTimeKey(taskName), System.currentTimeMillis() + delay);
        this.taskRunner.schedule(taskName, new PeriodicalTaskFactoryAdapter(this, factory, priority, taskListener), delay);
    }

    final void disableTask(PeriodicalTaskFactory factory) {
        // A factory without an enable key cannot be switched off here.
        if (factory.getEnabledPreferenceKey() != null) {
            this.preferences.putBoolean(factory.getEnabledPreferenceKey(), false);
        }
    }

    final boolean isEnabled(String taskName) {
        PeriodicalTaskFactory factory = (PeriodicalTaskFactory) this.factories.get(taskName);
        // Names that were never registered, or were cancelled, count as disabled.
        if (factory == null) {
            return false;
        }
        String enableIsSetTo = factory.getEnabledPreferenceKey();
        // A null or empty enable key means the task is always enabled. Otherwise the stored
        // boolean decides.
        return TextUtils.isEmpty(enableIsSetTo) || this.preferences.getBoolean(enableIsSetTo);
    }
}
