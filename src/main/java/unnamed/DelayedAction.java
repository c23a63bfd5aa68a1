/*
 * Pairs a Runnable and a priority with int ranges, split from flat start, end varargs into
 * parallel arrays.
 */
package unnamed;

final class DelayedAction {
  public Runnable runnable;
  public int priority;
  public int[] starts;
  public int[] ends;

  DelayedAction(Runnable runnable, int priority, int... ranges) {
    this.runnable = runnable;
    this.priority = priority;
    // An odd trailing value is ignored, so five values make two ranges.
    int rangeCount = ranges.length / 2;
    this.starts = new int[rangeCount];
    this.ends = new int[rangeCount];
    // The (start, end) pairs are stored in reverse order.
    for (int i = 0; i < rangeCount; i++) {
      this.starts[i] = ranges[(rangeCount - i) * 2 - 2];
      this.ends[i] = ranges[(rangeCount - i) * 2 - 1];
    }
  }
}
