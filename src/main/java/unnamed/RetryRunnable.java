/*
 * Runs a retrying call again through the logger's executeMethod after the scheduled delay, using
 * the client that call holds.
 */
package unnamed;

final class RetryRunnable implements Runnable {
    private LogMethodBase method;
    private RetryingLogCall owner;

    @Override
    public void run() {
        this.owner.logger.executeMethod(this.owner.client, this.method);
    }

    RetryRunnable(RetryingLogCall owner, LogMethodBase method) {
        this.owner = owner;
        this.method = method;
    }
}
