/*
 * A log call that sends nothing and, each time it executes, checks whether any uploads are still
 * active, rescheduling itself 100 ms later at most five times before disconnecting the client.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

final class RetryingLogCall extends LogMethodBase {
    final ApiClient client;
    final ClearcutLoggerImpl logger;
    private int remainingRetries = 5;

    RetryingLogCall(ClearcutLoggerImpl logger, ApiClient callClient, ApiClient client) {
        super(callClient);
        this.logger = logger;
        this.client = client;
    }

    @Override
    protected Status createFailedResult(Status status) {
        return status;
    }

    protected void retry() {
        // Once no request is active or retries are used up, it waits 100 ms and disconnects.
        // Example: with uploads still pending, the counter falls from 5 to 0 over five runs, and
        // the sixth run disconnects.
        if (ClearcutLoggerImpl.activeRequests.isIdle() || this.remainingRetries <= 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the disconnect still happens.
                Thread.currentThread().interrupt();
            }
            this.client.disconnect();
            return;
        }
        this.remainingRetries--;
        this.logger.getExecutor().schedule(new RetryRunnable(this, this), 100, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void doExecute(ApiServiceClient client) {
        retry();
    }
}
