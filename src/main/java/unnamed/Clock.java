package unnamed;

/** A source of time, so that loggers and counters can be given another one. */
public interface Clock {
  /** The current wall-clock time in milliseconds since the epoch. */
  long now();

  /** The current wall-clock time in milliseconds since the epoch. */
  long currentTimeMillis();

  /** Milliseconds since boot, including deep sleep; not changed by setting the clock. */
  long elapsedRealtime();
}
