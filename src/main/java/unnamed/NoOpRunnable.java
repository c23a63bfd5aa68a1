/*
 * Runnable whose run method does nothing, for callers that require a Runnable.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
