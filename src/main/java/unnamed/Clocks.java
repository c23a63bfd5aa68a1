package unnamed;

import android.os.SystemClock;

/** The {@link Clock} of the system. */
public class Clocks implements Clock {
  private static final Clocks SYSTEM = new Clocks();

  /** The shared system clock. */
  public static Clock getDefaultClock() {
    return SYSTEM;
  }

  /** Same as {@link #getDefaultClock()}. */
  public static Clock systemClock() {
    return SYSTEM;
  }

  @Override
  public long now() {
    return System.currentTimeMillis();
  }

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  @Override
  public long elapsedRealtime() {
    return SystemClock.elapsedRealtime();
  }
}
