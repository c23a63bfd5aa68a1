/*
 * Runnable posted by KeyboardViewRemover that, if a delegate is set when it runs, tells it which
 * keyboard view the holder now has.
 */
package unnamed;

final class KeyboardViewChangedNotifier implements Runnable
{
    private KeyboardViewRemover task;
    
    KeyboardViewChangedNotifier(final KeyboardViewRemover task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if (this.task.holder.holderDelegate != null) {
            this.task.holder.holderDelegate.onKeyboardViewChanged(this.task.holder.keyboardView);
        }
    }
}
