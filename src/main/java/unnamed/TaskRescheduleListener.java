/*
 * Listener for a task scheduled by a PeriodicalTaskFactoryAdapter. On start it records the run
 * time in the scheduler's preferences. On finish it either posts the task again, using the
 * factory's interval or retry delay, or disables it. The progress and error callbacks do nothing.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

final class TaskRescheduleListener implements TaskListener {
    private PeriodicalTaskFactoryAdapter owner;
    private String taskName;
    private int retryIndex;

    TaskRescheduleListener(PeriodicalTaskFactoryAdapter owner, String taskName, int retryIndex) {
        this.owner = owner;
        this.taskName = taskName;
        this.retryIndex = retryIndex;
    }

    public void onTaskStart() {
        synchronized (this.owner.factory) {
            // Stores the time in milliseconds under "<taskName>_last_run_time", for example
            // "sync_last_run_time" for a task named sync. The write is done while holding the
            // factory's lock.
            this.owner.scheduler.preferences.putLong(this.taskName + "_last_run_time", System.currentTimeMillis());
        }
    }

    public void onTaskProgress(int average) {
    }

    // Reschedules the task after a run: the regular interval on success, the retry delay on failure.
    public void onTaskFinished(boolean success, Object result) {
        int priority;
        TaskListener listener;
        // Read once, after the run. A task found disabled here is not rescheduled at its regular
        // interval.
        boolean isRunning = this.owner.scheduler.isEnabled(this.taskName);
        long nextSchedule = -1;
        if (success) {
            if (isRunning) {
                nextSchedule = this.owner.factory.getExecutionIntervalMillis();
                priority = TaskType.PRIORITY_NORMAL;
                listener = null;
            } else {
                listener = null;
                priority = 0;
            }
        } else {
            // A negative delay for this retryIndex ends retrying and falls back to the same choice
            // as a success.
            nextSchedule = this.owner.factory.getRetryDelayMillisOnFailure(this.retryIndex);
            if (nextSchedule < 0) {
                if (isRunning) {
                    nextSchedule = this.owner.factory.getExecutionIntervalMillis();
                    priority = TaskType.PRIORITY_NORMAL;
                    listener = null;
                } else {
                    listener = null;
                    priority = 0;
                }
            } else {
                // The retry uses retryIndex as its priority and passes the owner's listener
                // instead of null.
                priority = this.retryIndex;
                listener = this.owner.listener;
            }
        }
        // Only a positive delay reschedules; the initial -1, or a delay of 0, disables the task.
        // For example, a success while the task is disabled leaves -1, so the task is disabled.
        if (nextSchedule > 0) {
            this.owner.scheduler.postTask(this.taskName, this.owner.factory, priority, nextSchedule, listener);
        } else {
            this.owner.scheduler.disableTask(this.owner.factory);
        }
    }

    public void onTaskError(int errorCode) {
    }
}
