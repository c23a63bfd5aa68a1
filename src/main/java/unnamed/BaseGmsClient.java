/*
 * Base for a client that binds to a remote service and tracks its connection state under a lock.
 * Connecting sets state 2, which asks the ConnectionSupervisor to bind a ServiceConnection tagged
 * with the current generation. Results and failures come back as messages to ClientHandler, with
 * that generation in arg1. The generation counter is bumped on disconnect or rebind, so messages
 * from older attempts can be told apart. Once bound, getRemoteService and validateAccount send
 * requests through remoteService with ClientCallbacks, whose replies are posted back to the
 * handler as callback objects.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.ValidateAccountRequest;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseGmsClient
        implements ApiServiceClient, ConnectionController {

    static {
        String[] requiredFeatures = {"service_esmobile", "service_googleme"};
    }
    /**
     * Sent as the version of each GetServiceRequest built by getRemoteService.
     */
    private final int apiVersion;
    private final ClientSettings clientSettings;
    private final Account account;
    final ConnectionCallbacks connectionCallbacks;
    final OnConnectionFailedListener connectionFailedListener;
    public final Context context;
    final Handler handler;
    /**
     * Scopes as returned by validateScopes; validateAccount copies them into an array for its
     * request.
     */
    final Set scopes;
    /**
     * Guards connectState, service and connection; setState writes all three together while
     * holding it.
     */
    private final Object lock = new Object();
    private final ConnectionSupervisor supervisor;
    /**
     * ClientOperation entries that disconnect2 cancels and clears; that code synchronizes on this
     * list itself, not on lock.
     */
    final ArrayList pendingCallbacks = new ArrayList();
    /**
     * Non-null exactly while the state is 3, a pairing setState checks before storing.
     */
    private IInterface service;
    /**
     * Current binding: replaced when the state becomes 2, and unbound and set to null when it
     * returns to 1.
     */
    private ServiceConnection connection;
    /**
     * Set by connectWithCallbacks; ClientHandler reports bind failures (message 3) through it.
     */
    ConnectionFailureHandler connectionProgressCallbacks;
    /**
     * Starts disconnected and is read or written only while lock is held.
     */
    private int connectState = 1;
    /**
     * Stamped into handler messages and ClientCallbacks. disconnect2 increments it, and so does a
     * rebind in setState, so ClientHandler can spot messages whose arg1 no longer matches.
     */
    public AtomicInteger generation = new AtomicInteger(0);

    /**
     * Uses the supervisor shared for this context and requires non-null callbacks before
     * delegating.
     */
    public BaseGmsClient(Context context, Looper looper, int apiVersion, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this(context, looper, ConnectionSupervisor.getInstance(context), ApiAvailabilityUtil.getInstance(), apiVersion, clientSettings,
                (ConnectionCallbacks) Preconditions.checkNotNull(connectionCallbacks),
                (OnConnectionFailedListener) Preconditions.checkNotNull(connectionFailedListener));
    }

    /**
     * Checks each collaborator for null, creates the handler on the given looper, and takes the
     * account and scopes from clientSettings; validateScopes throws if expansion adds a scope.
     */
    protected BaseGmsClient(Context context, Looper looper, ConnectionSupervisor supervisor, ApiAvailabilityUtil availabilityUtil, int apiVersion, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        this.context = (Context) Preconditions.checkNotNull(context, "Context must not be null");
        Preconditions.checkNotNull(looper, "Looper must not be null");
        this.supervisor = (ConnectionSupervisor) Preconditions.checkNotNull(supervisor, "Supervisor must not be null");
        Preconditions.checkNotNull(availabilityUtil, "API availability must not be null");
        this.handler = new ClientHandler(this, looper);
        this.apiVersion = apiVersion;
        this.clientSettings = (ClientSettings) Preconditions.checkNotNull(clientSettings);
        this.account = clientSettings.getAccount();
        this.scopes = validateScopes(clientSettings.getScopes());
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    // Lets the connection tasks and the handler change the private connection state.
    static void setClientState(BaseGmsClient client, int state, IInterface service) {
        client.setState(state, service);
    }

    static boolean setClientStateIfMatch(BaseGmsClient client, int expected, int newState, IInterface service) {
        return client.setStateIfMatch(expected, newState, service);
    }

    /**
     * Compare-and-set under lock: it changes the state only if it still equals expected, otherwise
     * it returns false and changes nothing. ClientHandler uses it to move from 4 to 1 after a
     * suspension only if the callbacks left the state alone.
     */
    private boolean setStateIfMatch(int expected, int newState, IInterface service) {
        synchronized (this.lock) {
            if (this.connectState != expected) {
                return false;
            }
            setState(newState, service);
            return true;
        }
    }

    // States: 1 disconnected, 2 connecting, 3 connected, 4 disconnecting.
    private void setState(int state, IInterface service) {
        // A service must be given exactly when the new state is 3. For example, setState(3, null)
        // or setState(1, service) fails checkState before any field changes.
        boolean consistent = true;
        boolean connected;
        if (state == 3) {
            connected = true;
        } else {
            connected = false;
        }
        boolean hasService;
        if (service != null) {
            hasService = true;
        } else {
            hasService = false;
        }
        if (connected != hasService) {
            consistent = false;
        }
        Preconditions.checkState(consistent);
        synchronized (this.lock) {
            this.connectState = state;
            this.service = service;
            // States 3 and 4 only store the values; only 1 and 2 touch the binding.
            switch (state) {
                default:
                    return;

                case 1:
                    // Unbinding is skipped when nothing is bound, so a second move to state 1 does
                    // not unbind again.
                    if (connection != null) {
                        supervisor.unbind(getServiceName(), connection);
                        connection = null;
                    }
                    return;
                case 2:
                    // A leftover binding means connect ran without a disconnect. It is unbound and
                    // the generation is bumped, so messages tied to it count as stale.
                    if (connection != null) {
                        Log.e("GmsClient", "Calling connect() while still connected, missing disconnect() for " + getServiceName());
                        supervisor.unbind(getServiceName(), connection);
                        generation.incrementAndGet();
                    }
                    // The new connection records the current generation so that its callbacks can
                    // be matched to this attempt.
                    connection = new ServiceConnection(this, generation.get());
                    if (!supervisor.bind(getServiceName(), connection, clientSettings.getBindFlags())) {
                        Log.e("GmsClient", "unable to connect to service: " + getServiceName());
                        // A bind failure posts message 3 with status 9 in arg2; ClientHandler
                        // wraps it in a ConnectionResult for onResolutionRequired.
                        handler.sendMessage(handler.obtainMessage(3, generation.get(), 9));
                    }
                    return;
            }
        }
    }

    /**
     * A subclass may narrow the scopes through expandScopes but may not widen them: any scope not
     * in the original set throws IllegalStateException, and a null result is returned as is.
     */
    private Set validateScopes(Set scopes) {
        Set newScopes = expandScopes(scopes);
        if (newScopes != null) {
            for (Iterator iterator = newScopes.iterator(); iterator.hasNext(); ) {
                if (!scopes.contains((Scope) iterator.next())) {
                    throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
                }
            }
        }
        return newScopes;
    }

    @Override
    public Bundle getAdditionalArgs() {
        return null;
    }

    public abstract String getServiceName();

    public abstract String getStartServiceAction();

    public abstract IInterface createServiceInterface(IBinder iBinder);

    /**
     * Hook for subclasses; the default keeps the configured scopes.
     */
    protected Set expandScopes(Set scopes) {
        return scopes;
    }

    @Override
    public void disconnect2() {
        // Incrementing first makes every message stamped with the old generation stale in
        // ClientHandler.
        generation.incrementAndGet();
        // Pending operations are cancelled and cleared before the binding is released by
        // setState(1).
        synchronized (this.pendingCallbacks) {
            int size = this.pendingCallbacks.size();
            for (int i = 0; i < size; i++) {
                ((ClientOperation) this.pendingCallbacks.get(i)).cancel();
            }
            pendingCallbacks.clear();
        }
        setState(1, null);
    }

    @Override
    public boolean isConnected() {
        synchronized (this.lock) {
            if (this.connectState == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnecting() {
        synchronized (this.lock) {
            if (this.connectState == 2) {
                return true;
            }
        }
        return false;
    }

    protected void onConnectionSuspended() {
    }

    protected void onConnectFailed() {
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    public boolean requiresServiceAccount() {
        return false;
    }

    /**
     * Posts message 5 stamped with the request's generation, so the handler can tell whether it
     * still belongs to the current attempt.
     */
    protected void validationCompleted(int statusCode, Bundle resultData, int callbackGeneration) {
        handler.sendMessage(handler.obtainMessage(5, callbackGeneration, -1, new AccountValidationCallback(this, statusCode, resultData)));
    }

    /**
     * Posts message 1 stamped with the request's generation, handled like message 5.
     */
    protected void onPostInitComplete(int statusCode, IBinder binder, Bundle resultData, int callbackGeneration) {
        handler.sendMessage(handler.obtainMessage(1, callbackGeneration, -1, new PostInitCallback(this, statusCode, binder, resultData)));
    }

    /**
     * Reads state and service together under lock, then prints outside it; a service is shown as
     * its start action plus the binder's identity hash in hex.
     */
    @Override
    public void dump(String prefix, PrintWriter writer) {
        int state;
        IInterface currentService;
        synchronized (this.lock) {
            state = this.connectState;
            currentService = this.service;
        }
        writer.append(prefix).append("mConnectState=");
        switch (state) {
            case 1:
                writer.print("DISCONNECTED");
                break;
            case 2:
                writer.print("CONNECTING");
                break;
            case 3:
                writer.print("CONNECTED");
                break;
            case 4:
                writer.print("DISCONNECTING");
                break;
            default:
                writer.print("UNKNOWN");
                break;
        }
        writer.append(" mService=");
        if (currentService == null) {
            writer.println("null");
        } else {
            writer.append(this.getStartServiceAction()).append("@").println(Integer.toHexString(System.identityHashCode(currentService.asBinder())));
        }
    }

    /**
     * State 4 throws DeadObjectException, and any other state except 3 throws
     * IllegalStateException. isConnected re-enters the same monitor, which Java allows.
     */
    public final IInterface getService() throws DeadObjectException {
        synchronized (this.lock) {
            if (this.connectState == 4) {
                throw new DeadObjectException();
            } else if (!this.isConnected()) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            } else {
                Preconditions.checkState(this.service != null, "Client is connected but service is null");
                return this.service;
            }
        }
    }

    /**
     * Posts message 4 stamped with the current generation; ClientHandler then moves through state
     * 4 to 1 and passes the cause to the callbacks.
     */
    public void suspendConnection(int cause) {
        this.handler.sendMessage(this.handler.obtainMessage(4, this.generation.get(), cause));
    }

    @Override
    public void connectWithCallbacks(ConnectionFailureHandler connectionProgressCallbacks) {
        // The callbacks are stored before state 2 starts the bind, so a bind failure reported
        // through the handler can reach them.
        this.connectionProgressCallbacks = (ConnectionFailureHandler) Preconditions.checkNotNull(connectionProgressCallbacks, "Connection progress callbacks cannot be null.");
        setState(2, null);
    }

    /**
     * Target of the requests in getRemoteService and validateAccount.
     */
    RemoteService remoteService;

    /**
     * Builds a GetServiceRequest from the API version, the package name and the createBundle
     * extras. It adds scopes when given and an account when the subclass requires one.
     */
    @Override
    public void getRemoteService(RecognitionContext recognitionContext, Set set) {
        try {
            Bundle bundle = createBundle();
            GetServiceRequest request = new GetServiceRequest(apiVersion).a(context.getPackageName()).a(bundle);
            if (set != null) {
                request.a(set);
            }
            // When requiresAccount is set and no account is configured, a placeholder Account of
            // type com.google is sent; requiresServiceAccount sends the configured account as is.
            if (requiresAccount()) {
                request.a(account != null ? account : new Account("<<default account>>", "com.google")).a(recognitionContext);
            } else if (requiresServiceAccount()) {
                request.a(account);
            }
            remoteService.getService(new ClientCallbacks(this, generation.get()), request);
        } catch (DeadObjectException e) {
            Log.w("GmsClient", "service died");
            suspendConnection(1);
        } catch (RemoteException e) {
            Log.w("GmsClient", "Remote exception occurred", e);
            onPostInitComplete(8, null, null, generation.get());
        }
    }

    /**
     * Sends the validated scopes and the optional getValidationExtras bundle. Errors are handled
     * as in getRemoteService, but other remote errors are reported through validationCompleted.
     */
    @Override
    public void validateAccount(RecognitionContext recognitionContext) {
        Bundle bundle = getValidationExtras();
        ValidateAccountRequest request = new ValidateAccountRequest(recognitionContext, (Scope[]) scopes.toArray(new Scope[scopes.size()]), context.getPackageName(), bundle);
        try {
            remoteService.validateAccount(new ClientCallbacks(this, generation.get()), request);
        } catch (DeadObjectException e) {
            Log.w("GmsClient", "service died");
            suspendConnection(1);
        } catch (RemoteException e) {
            Log.w("GmsClient", "Remote exception occurred", e);
            validationCompleted(8, null, generation.get());
        }
    }

    public Bundle createBundle() {
        return new Bundle();
    }

    protected void handleError(int errorCode) {
        handler.sendMessage(handler.obtainMessage(6, errorCode, -1, new ErrorCallback(this)));
    }

    protected Bundle getValidationExtras() {
        return null;
    }
}
