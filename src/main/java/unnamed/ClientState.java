package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The API client that {@link ApiClientBuilder} builds. It holds one client per added API, made by
 * the API's {@link ClientBuilder}, and is always in one state: {@link DisconnectedState},
 * {@link GoogleApiClientConnecting} or {@link ConnectedState}. States are entered and called under
 * the client's lock. Calls enqueued before the connection is up wait in pendingOperations.
 */
public final class ClientState implements ApiClient {
  private static final int MSG_RUN_TASKS = 1;
  private static final int MSG_RETHROW = 2;

  final Lock lock = new ReentrantLock();
  private final Context context;
  private final Looper looper;
  private final ClientSettings clientSettings;
  private final ApiAvailabilityUtil availability;
  private final ClientBuilder signInClientBuilder;
  /**
   * Each API to its sign-in mode; APIs are added without options, so each has mode 0 (sign-in, if
   * its client needs it, must succeed).
   */
  private final Map apiModes = new HashMap();
  /** ClientKey to the API's {@link ApiServiceClient}. */
  final Map clients = new HashMap();
  /** ClientKey to the ConnectionResult of an API that failed in the current attempt. */
  final Map failures = new HashMap();
  /** Scopes granted to the clients by sign-in; empty without sign-in. */
  Set clientScopes = Collections.emptySet();
  /** Calls ({@link PendingOperation}) waiting for the connection. */
  final Queue pendingOperations = new LinkedList();
  /** {@link ConnectionTask}s posted to the looper and not run yet. */
  final Queue pendingMessages = new LinkedList();
  final ConnectionListeners callbacks;
  private final Handler handler;
  ConnectionState state;

  public ClientState(Context context, Looper looper, ClientSettings clientSettings,
      ApiAvailabilityUtil availability, ClientBuilder signInClientBuilder, Map apis,
      ArrayList connectionCallbacks, ArrayList connectionFailedListeners) {
    this.context = context;
    this.looper = looper;
    this.clientSettings = clientSettings;
    this.availability = availability;
    this.signInClientBuilder = signInClientBuilder;
    this.callbacks = new ConnectionListeners(looper);
    for (int i = 0; i < connectionCallbacks.size(); i++) {
      callbacks.register((ConnectionCallbacks) connectionCallbacks.get(i));
    }
    for (int i = 0; i < connectionFailedListeners.size(); i++) {
      callbacks.register((OnConnectionFailedListener) connectionFailedListeners.get(i));
    }
    this.handler = new TaskHandler(this, looper);
    for (Iterator it = apis.keySet().iterator(); it.hasNext();) {
      Api api = (Api) it.next();
      Integer mode = Integer.valueOf(0);
      apiModes.put(api, mode);
      ClientListener listener = new ClientListener(this, api, mode.intValue());
      clients.put(api.getClientKey(),
          api.getSpec().createClient(context, looper, clientSettings, listener, listener));
    }
    lock.lock();
    try {
      state = new DisconnectedState(this);
      state.begin();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public ApiCall enqueue(ApiCall call) {
    lock.lock();
    try {
      return state.enqueue(call);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void registerConnectionCallbacks(ConnectionCallbacks listener) {
    callbacks.register(listener);
  }

  @Override
  public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    callbacks.register(listener);
  }

  @Override
  public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
    callbacks.unregister(listener);
  }

  @Override
  public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    callbacks.unregister(listener);
  }

  @Override
  public void connect() {
    lock.lock();
    try {
      state.connect();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void disconnect() {
    lock.lock();
    try {
      state.disconnect();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean isConnected() {
    lock.lock();
    try {
      return state instanceof ConnectedState;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean isConnecting() {
    lock.lock();
    try {
      return state instanceof GoogleApiClientConnecting;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public Looper getLooper() {
    return looper;
  }

  @Override
  public void dump(String prefix, PrintWriter writer) {
    lock.lock();
    try {
      writer.append(prefix).append("mState=").println(state.getStateName());
      writer.append(prefix).append("mPendingOperations=").println(pendingOperations.size());
      for (Iterator it = clients.values().iterator(); it.hasNext();) {
        ((ApiServiceClient) it.next()).dump(prefix + "  ", writer);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Runs the task on the looper, under the lock, if the client is then still in the task's state.
   */
  void addPendingOperation(ConnectionTask task) {
    lock.lock();
    try {
      pendingMessages.add(task);
    } finally {
      lock.unlock();
    }
    handler.sendEmptyMessage(MSG_RUN_TASKS);
  }

  /**
   * Same as {@link #addPendingOperation(ConnectionTask)}.
   */
  void post(ConnectionTask task) {
    addPendingOperation(task);
  }

  /**
   * Throws an error of a connecting step on the looper, so that it is not lost on a pool thread.
   */
  void reportError(RuntimeException e) {
    handler.sendMessage(handler.obtainMessage(MSG_RETHROW, e));
  }

  /**
   * Drops posted tasks that have not run.
   */
  void clearPending() {
    handler.removeMessages(MSG_RUN_TASKS);
    pendingMessages.clear();
  }

  /**
   * Ends a disconnect: every API client is disconnected and no more events reach the listeners.
   */
  void finishDisconnect() {
    disconnectClients();
    callbacks.finish();
  }

  /**
   * Starts a connection attempt.
   */
  void retryConnection() {
    state = new GoogleApiClientConnecting(this, clientSettings, apiModes, availability,
        signInClientBuilder, lock, context);
    state.begin();
  }

  int getSessionId() {
    return System.identityHashCode(this);
  }

  /**
   * The attempt succeeded: the client becomes connected and runs the waiting calls.
   */
  void clearState() {
    state = new ConnectedState(this);
    state.begin();
  }

  /**
   * The attempt or the connection ended: every API client is disconnected and the client becomes
   * disconnected.
   */
  void resetFailedClients() {
    disconnectClients();
    state = new DisconnectedState(this);
    state.begin();
  }

  /**
   * True if an API's client needs sign-in; a failure that sign-in can resolve is then not reported
   * to the listeners.
   */
  boolean isSignInRequired() {
    for (Iterator it = clients.values().iterator(); it.hasNext();) {
      if (((ApiServiceClient) it.next()).requiresSignIn()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The attempt failed for good: the calls that waited for it are cancelled.
   */
  void notifyFailure() {
    while (!pendingOperations.isEmpty()) {
      ((PendingOperation) pendingOperations.poll()).cancel();
    }
  }

  private void disconnectClients() {
    for (Iterator it = clients.values().iterator(); it.hasNext();) {
      ((ApiServiceClient) it.next()).disconnect2();
    }
  }

  void runPendingTasks() {
    lock.lock();
    try {
      ConnectionTask task;
      while ((task = (ConnectionTask) pendingMessages.poll()) != null) {
        if (task.state == state) {
          task.execute();
        }
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Runs posted tasks and rethrows step errors on the client's looper.
   */
  private static final class TaskHandler extends Handler {
    private final ClientState client;

    TaskHandler(ClientState client, Looper looper) {
      super(looper);
      this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_RUN_TASKS) {
        client.runPendingTasks();
      } else if (msg.what == MSG_RETHROW) {
        throw (RuntimeException) msg.obj;
      }
    }
  }

  /**
   * Connection callbacks of one API's client, passed on to the current state with the API.
   */
  private static final class ClientListener
      implements ConnectionCallbacks, OnConnectionFailedListener {
    private final ClientState client;
    private final Api api;
    private final int mode;

    ClientListener(ClientState client, Api api, int mode) {
      this.client = client;
      this.api = api;
      this.mode = mode;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
      client.lock.lock();
      try {
        client.state.onConnected(connectionHint);
      } finally {
        client.lock.unlock();
      }
    }

    @Override
    public void onConnectionSuspended(int cause) {
      client.lock.lock();
      try {
        client.state.onConnectionSuspended(cause);
      } finally {
        client.lock.unlock();
      }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
      client.lock.lock();
      try {
        client.state.onConnectionFailed(result, api, mode);
      } finally {
        client.lock.unlock();
      }
    }
  }
}
