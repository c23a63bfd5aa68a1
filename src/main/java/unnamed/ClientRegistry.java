package unnamed;

import android.util.SparseArray;

import java.util.WeakHashMap;

/**
 * API clients shared by session id, so builders asking for the same session get one client. With no
 * host the registry is process-wide.
 */
public final class ClientRegistry {
  private static final WeakHashMap registries = new WeakHashMap();
  private static final ClientRegistry processRegistry = new ClientRegistry();
  private final SparseArray clients = new SparseArray();

  public static synchronized ClientRegistry getInstance(HostActivity host) {
    if (host == null) {
      return processRegistry;
    }
    ClientRegistry registry = (ClientRegistry) registries.get(host);
    if (registry == null) {
      registry = new ClientRegistry();
      registries.put(host, registry);
    }
    return registry;
  }

  public synchronized ApiClient getClient(int sessionId) {
    return (ApiClient) clients.get(sessionId);
  }

  /**
   * Registering a session again replaces its client; the failure listener is not kept.
   */
  public synchronized void register(int sessionId, ApiClient client,
      OnConnectionFailedListener failedListener) {
    clients.put(sessionId, client);
  }
}
