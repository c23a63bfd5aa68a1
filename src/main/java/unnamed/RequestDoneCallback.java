/*
 * Marks one upload as finished, balancing the increment in ClearcutLoggerImpl.upload.
 */
package unnamed;

final class RequestDoneCallback implements PendingCallback {
    @Override
    public void onResultAvailable() {
        ClearcutLoggerImpl.activeRequests.decrement();
    }
}
