package unnamed;

final class KeyboardViewChangedNotifier implements Runnable
{
    private KeyboardViewRemover task;
    
    KeyboardViewChangedNotifier(final KeyboardViewRemover task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // Reads keyboardView when it runs, not when it was queued. With no delegate, nothing is
        // sent.
        if (this.task.holder.delegate != null) {
            this.task.holder.delegate.onKeyboardViewChanged(this.task.holder.keyboardView);
        }
    }
}
