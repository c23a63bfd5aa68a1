/*
 * Collects a context, APIs, scopes and listeners, then builds a ClientState in one of three ways.
 * With a non-negative clientId the client is registered with a ClientManager; when no manager
 * instance exists yet, registration is posted to the main looper through DeferredRegistration.
 * With a non-negative sessionId an existing client from ClientRegistry is reused, or a new one is
 * created, and then registered. Otherwise a plain client is built on the original context. Both
 * ids start at -1, which selects the last path.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ApiClientBuilder {
  private final Context context;
  /**
   * Union of the scopes reported by every added API, passed into each ClientSettings built here.
   */
  private final Set impliedScopes = new HashSet();
  private final Map apiOptions = new ArrayMap();
  private final Map apis = new ArrayMap();
  private Looper looper;
  private int clientId = -1;
  private String packageName;
  private int sessionId = -1;
  private String className;
  private ApiAvailabilityUtil clientSettings = ApiAvailabilityUtil.getInstance();
  private ClientBuilder retryPolicy = WallClock.defaultClock;
  private final ArrayList connectionCallbacks = new ArrayList();
  private final ArrayList connectionFailedListeners = new ArrayList();
  private SignInOptions signInOptions = new SignInOptions();

  public ApiClient build() {
    // Building with no APIs fails here, before any client is created or registered.
    Preconditions.checkArgument(!apis.isEmpty(),
        "must call addApi() to add at least one API");
    ApiClient client = null;
    if (clientId >= 0) {
      // Registered clients get the application context, while the unregistered path at the end
      // passes the builder's original context.
      client = new ClientState(context.getApplicationContext(), looper, buildClientSettings(),
          clientSettings, retryPolicy, apis, connectionCallbacks, connectionFailedListeners);
      ClientManager clientManager = ClientManager.getInstance((HostActivity) null);
      if (clientManager == null) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new DeferredRegistration(this, client));
      } else {
        registerWithManager(clientManager, client);
      }
    } else if (sessionId >= 0) {
      ClientRegistry registry = ClientRegistry.getInstance((HostActivity) null);
      client = registry.getClient(sessionId);
      if (client == null) {
        client = new ClientState(context.getApplicationContext(), looper, buildClientSettings(),
            clientSettings, retryPolicy, apis, connectionCallbacks, connectionFailedListeners);
      }
      // Registration runs even when the client came from the registry, so that id is registered
      // again with the same client.
      registry.register(sessionId, client, null);
    } else {
      client = new ClientState(context, looper, buildClientSettings(),
          clientSettings, retryPolicy, apis, connectionCallbacks, connectionFailedListeners);
    }

    return client;
  }

  public ApiClientBuilder(Context context) {
    this.context = context;
    this.looper = context.getMainLooper();
    this.packageName = context.getPackageName();
    this.className = context.getClass().getName();
  }

  public ApiClientBuilder addConnectionCallbacks(ConnectionCallbacks listener) {
    connectionCallbacks.add(listener);
    return this;
  }

  public ApiClientBuilder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
    connectionFailedListeners.add(listener);
    return this;
  }

  public ApiClientBuilder addApi2(Api api) {
    // Each API maps to null options. Adding the same API twice keeps one map entry, and the set
    // absorbs its repeated scopes.
    apis.put(api, null);
    // ApiOptions.getScopes gives null for no scopes.
    Set scopes = api.getOptionsProvider().getScopes();
    if (scopes != null) {
      impliedScopes.addAll(scopes);
    }
    return this;
  }

  public ClientSettings buildClientSettings() {
    // Builds a fresh settings object on each call from the current scopes, options, package name
    // and class name, with a null first argument.
    return new ClientSettings(null, impliedScopes, apiOptions,
        packageName, className, signInOptions.getScopes());
  }

  void registerWithManager(ClientManager manager, ApiClient client) {
    manager.registerClient(clientId, client, null);
  }
}
