/*
 * Moves the enqueue of a log method onto ClearcutLoggerImpl's executor thread; dispatch uses it
 * once the executor exists.
 */
package unnamed;

final class DispatchRunnable implements Runnable {
    private ApiClient client;
    private LogMethodBase method;

    DispatchRunnable(ApiClient client, LogMethodBase method) {
        this.client = client;
        this.method = method;
    }

    @Override
    public void run() {
        this.client.enqueue(this.method);
    }
}
