/*
 * Cancels availability notifications for the connecting state's context; finishConnecting runs it
 * on the shared executor.
 */
package unnamed;

final class ConnectingCleanupTask implements Runnable {
    private GoogleApiClientConnecting connecting;

    @Override
    public void run() {
        connecting.availability.cancelNotifications(connecting.context);
    }

    ConnectingCleanupTask(GoogleApiClientConnecting connecting) {
        this.connecting = connecting;
    }
}
