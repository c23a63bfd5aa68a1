/*
 * Turns a PeriodicalTaskFactory into a TaskFactory for the scheduler. Each created task gets a
 * TaskRescheduleListener carrying this adapter, the task name and the priority, plus the caller's
 * listener when one was given.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.PeriodicalTaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskFactory;
import com.google.android.apps.inputmethod.libs.framework.core.TaskListener;

final class PeriodicalTaskFactoryAdapter implements TaskFactory {
    final PeriodicalTaskScheduler scheduler;
    final PeriodicalTaskFactory factory;
    private int priority;
    final TaskListener listener;

    PeriodicalTaskFactoryAdapter(PeriodicalTaskScheduler scheduler, PeriodicalTaskFactory factory, int i, TaskListener taskListener) {
        this.scheduler = scheduler;
        this.factory = factory;
        this.priority = i;
        this.listener = taskListener;
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.core.TaskFactory
    public final ListenableAsyncTask createTask(String name) {
        ListenableAsyncTask listenableAsyncTask = this.factory.createPeriodicalTask(name, this.priority);
        int i = this.priority;
        ListenableAsyncTask aiTask = listenableAsyncTask.addListener(new TaskRescheduleListener(this, name, i));
        // The caller listener is optional. scheduleFactory posts with null, so tasks posted that
        // way get only the reschedule listener.
        if (this.listener != null) {
            aiTask.addListener(this.listener);
        }
        return aiTask;
    }
}
