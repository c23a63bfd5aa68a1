/*
 * Final step of a dismissal: tells the owning manager that the view's popup has been dismissed.
 */
package unnamed;

final class DismissCallback implements Runnable {

    private DismissTask task;

    DismissCallback(DismissTask dismissTask) {
        task = dismissTask;
    }

    @Override
    public void run() {
        task.owner.onPopupDismissed(task.view);
    }
}
