package unnamed;

/**
 * Runnable that can be cancelled.
 */
public interface CancelableRunnable extends Runnable {
  /**
   * Cancels the runnable and cleans up after it.
   */
  void cancel();
}
