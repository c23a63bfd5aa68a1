/*
 * Notified once a pending result becomes ready; it receives no result argument.
 */
package unnamed;

public interface PendingCallback {
  void onResultAvailable();
}
