package unnamed;

/**
 * Whether the daily metrics task is scheduled.
 */
public final class MetricsResources {
  public static final int metric_send_limit = R.bool.metric_send_limit;
}
