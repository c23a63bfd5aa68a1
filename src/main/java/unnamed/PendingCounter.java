/*
 * Synchronized count of requests in flight; a decrement that reaches zero wakes threads waiting on
 * this object, and a decrement at zero throws.
 */
package unnamed;

final class PendingCounter {
    private int count = 0;

    public synchronized void increment() {
        this.count++;
    }

    public synchronized boolean isIdle() {
        return this.count == 0;
    }

    public synchronized void decrement() {
        if (this.count == 0) {
            throw new RuntimeException("too many decrements");
        }
        this.count--;
        if (this.count == 0) {
            notifyAll();
        }
    }
}
