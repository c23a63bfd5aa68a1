/*
 * Priority constants. PeriodicalTaskScheduler posts its periodic tasks with PRIORITY_NORMAL.
 */
package unnamed;

public final class TaskType {

    public static final int PRIORITY_NORMAL;

    static {
        PRIORITY_NORMAL = 1;
    }

    protected TaskType() {
    }
}
