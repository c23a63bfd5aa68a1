package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IUserMetrics;

/**
 * Holds the process's user-metrics tracker. The application sets it once at start-up, before any
 * service or activity asks for it; until then there is none and the getters return null.
 */
public final class UserMetricsProvider {
  private static IUserMetrics tracker;

  private UserMetricsProvider() {
  }

  public static synchronized void setTracker(UserMetricsTracker userMetricsTracker) {
    tracker = userMetricsTracker;
  }

  public static synchronized IUserMetrics getInstance() {
    return tracker;
  }

  /**
   * The same tracker as {@link #getInstance()}.
   */
  public static IUserMetrics get() {
    return getInstance();
  }
}
