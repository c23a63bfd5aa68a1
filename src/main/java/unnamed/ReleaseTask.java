/*
 * Runs 100 ms after being scheduled: closes the popup, then reports the release if one is pending.
 */
package unnamed;

final class ReleaseTask implements Runnable {
    private KeyPointerTracker owner;

    ReleaseTask(KeyPointerTracker onwer) {
        this.owner = onwer;
    }

    @Override
    public void run() {
        this.owner.cancelPopup();
        if (this.owner.releasePending) {
            this.owner.delegate.hasReleased(this.owner);
        }

        this.owner.releaseScheduled = false;
    }
}
