/*
 * Enqueues a log method on its client from the executor thread; executeMethod creates one per call
 * and returns the method at once.
 */
package unnamed;

final class ExecuteRunnable implements Runnable {
    private ApiClient apiClient;
    private LogMethodBase logMethod;

    ExecuteRunnable(ApiClient apiClient, LogMethodBase logMethod) {
        this.apiClient = apiClient;
        this.logMethod = logMethod;
    }

    @Override
    public void run() {
        this.apiClient.enqueue(this.logMethod);
    }
}
