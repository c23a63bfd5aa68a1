package unnamed;

import android.util.SparseArray;

import java.util.WeakHashMap;

/**
 * The API clients registered with one host activity, by client id.
 */
public final class ClientManager {
  private static final WeakHashMap managers = new WeakHashMap();
  private final SparseArray clients = new SparseArray();

  /**
   * The host's manager, or null if the host has none yet (or no host is given).
   */
  public static synchronized ClientManager getInstance(HostActivity host) {
    return host == null ? null : (ClientManager) managers.get(host);
  }

  /**
   * The host's manager, made on first use.
   */
  public static synchronized ClientManager getOwner(HostActivity host) {
    ClientManager manager = (ClientManager) managers.get(host);
    if (manager == null) {
      manager = new ClientManager();
      managers.put(host, manager);
    }
    return manager;
  }

  /**
   * An id can hold one client only; the failure listener is not kept.
   */
  public synchronized void registerClient(int clientId, ApiClient client,
      OnConnectionFailedListener failedListener) {
    Preconditions.checkNotNull(client, "GoogleApiClient instance cannot be null");
    Preconditions.checkState(clients.indexOfKey(clientId) < 0,
        "Already managing a GoogleApiClient with id " + clientId);
    clients.put(clientId, client);
  }
}
