/*
 * Runnable that a builder posts to the main looper so that a client is registered with a host
 * activity's ClientManager later. It holds the builder and client until it runs.
 */
package unnamed;

final class DeferredRegistration implements Runnable {
  private ApiClient client;
  private ApiClientBuilder builder;

  @Override
  public void run() {
    HostActivity activity = null;
    if (!activity.isFinishing() && !activity.getHostState().isDestroyed()) {
      builder.registerWithManager(ClientManager.getOwner(activity), client);
    }
  }

  DeferredRegistration(ApiClientBuilder builder, ApiClient client) {
    this.builder = builder;
    this.client = client;
  }
}
