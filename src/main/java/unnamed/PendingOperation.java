package unnamed;

/**
 * An API call waiting in a {@link ClientState} for its client to connect.
 */
public interface PendingOperation {
  void cancel();

  /**
   * 1 for a call that is kept when a connection attempt is given up; others are cancelled.
   */
  int getMinApkVersion();
}
