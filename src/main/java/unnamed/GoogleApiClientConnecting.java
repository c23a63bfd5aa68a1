/*
 * Drives a client through connecting in numbered steps: 0 getting service bindings, 1 validating
 * the account, 2 authenticating, 3 getting the remote service. begin resets the shared
 * ClientState, records each API's mode and submits availability checks. Callbacks count
 * remainingCallbacks down through advanceStep, and when a step's count reaches zero the next step
 * starts, or the connection fails with any stored connectionResult. handleFailure cancels
 * submitted futures, stops sign-in and reports to the client's callbacks; success ends in
 * finishConnecting. Clients already recorded as failed still count in each step but are consumed
 * immediately.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

public final class GoogleApiClientConnecting implements ConnectionState {
    /**
     * Created in begin only when sign-in is needed; stopSignIn disconnects it but leaves the field
     * set.
     */
    RecognizerCallback signInClient;
    final ApiAvailabilityUtil availability;
    /**
     * Failure chosen by recordFailure; when a step's last callback arrives, advanceStep fails the
     * connection with it.
     */
    private ConnectionResult connectionResult;
    /**
     * One of the step numbers named by stepName, compared by checkStep.
     */
    private int currentStep;
    /**
     * Priority of connectionResult; a later failure must have a lower number to replace it.
     */
    private int failedPriority;
    /**
     * Callbacks still awaited in the current step; reset to the client count at each step start
     * and decremented by advanceStep.
     */
    private int remainingCallbacks;
    final ClientState apiClient;
    private final ClientBuilder clientBuilder;
    final Context context;
    private final ClientSettings clientSettings;
    boolean needsSignIn;
    private final Map clientOptions;
    final Lock lock;
    RecognitionContext signInAccount;
    /**
     * Lowest mode among clients that require sign-in, starting at 2; read by isFailureRecoverable.
     */
    private int connectMode;
    /**
     * Set when disconnect is requested while operations remain queued; finishConnecting then
     * disconnects instead of reporting connected.
     */
    private boolean connectPending;
    /**
     * Collects the bundles from onConnected; callbacks receive it only if it is non-empty,
     * otherwise null.
     */
    private final Bundle signInBundle;
    boolean pendingSignIn;
    boolean allowSignInCredential;
    boolean shouldSignIn;
    /**
     * Keys of sign-in clients with a nonzero mode; clearFailedClients records failure code 17 for
     * each key that has no failure yet.
     */
    private final Set failedClients;
    /**
     * Futures submitted to ExecutorProvider; cancelPendingTasks cancels and forgets all of them.
     */
    private ArrayList pendingFutures;

    @Override
    public void begin() {
        // Clears what an earlier attempt left, so step counting and failure selection start fresh.
        this.apiClient.callbacks.reset();
        this.apiClient.failures.clear();
        this.connectPending = false;
        this.needsSignIn = false;
        this.connectionResult = null;
        this.currentStep = 0;
        this.connectMode = 2;
        this.pendingSignIn = false;
        this.shouldSignIn = false;
        Map clientCallbacks = new HashMap();
        boolean hasServiceStatus = false;
        for (Api options : (Set<Api>) this.clientOptions.keySet()) {
            ApiServiceClient client = (ApiServiceClient) this.apiClient.clients.get(options.getClientKey());
            int clientMode = ((Integer) this.clientOptions.get(options)).intValue();
            // A priority-1 API anywhere in the options turns sign-in off for the whole connection
            // once the loop ends.
            hasServiceStatus = options.getSpec().getPriority() == 1 ? true : hasServiceStatus;
            if (client.requiresSignIn()) {
                this.needsSignIn = true;
                // Example: sign-in clients with modes 2, 1 and 0 leave connectMode at 0.
                if (clientMode < this.connectMode) {
                    this.connectMode = clientMode;
                }
                if (clientMode != 0) {
                    this.failedClients.add(options.getClientKey());
                }
            }
            clientCallbacks.put(client, new ClientCallbackTask(this, options, clientMode));
        }
        if (hasServiceStatus) {
            this.needsSignIn = false;
        }
        if (this.needsSignIn) {
            // The session id goes onto the settings before the sign-in client is built from them.
            this.clientSettings.setClientSessionId(Integer.valueOf(this.apiClient.getSessionId()));
            ConnectionCallbacksImpl connectionCallbacks = new ConnectionCallbacksImpl(this);
            this.signInClient = (RecognizerCallback) this.clientBuilder.createClient(this.context, this.apiClient.getLooper(), this.clientSettings, connectionCallbacks, connectionCallbacks);
        }
        // Step 0 expects one callback per client; maybeStartSignIn proceeds only after this count
        // reaches zero.
        this.remainingCallbacks = this.apiClient.clients.size();
        this.pendingFutures.add(ExecutorProvider.get().submit(new CheckAvailabilityOperation(this, clientCallbacks)));
    }

    /**
     * Acts only when the count is zero. Without sign-in it goes straight to step 3; with sign-in
     * it waits until pendingSignIn is set, then opens step 1, consuming failed clients' slots at
     * once and handing the rest to a ConnectedNotifier.
     */
    void maybeStartSignIn() {
        if (this.remainingCallbacks == 0) {
            if (this.needsSignIn) {
                if (this.pendingSignIn) {
                    ArrayList phase3Clients = new ArrayList();
                    this.currentStep = 1;
                    this.remainingCallbacks = this.apiClient.clients.size();
                    for (ClientKey clientKey : (Set<ClientKey>) this.apiClient.clients.keySet()) {
                        if (this.apiClient.failures.containsKey(clientKey)) {
                            // The last slot consumed here starts step 2.
                            if (advanceStep()) {
                                startSignIn();
                            }
                        } else {
                            phase3Clients.add((ApiServiceClient) this.apiClient.clients.get(clientKey));
                        }
                    }
                    if (!phase3Clients.isEmpty()) {
                        this.pendingFutures.add(ExecutorProvider.get().submit(new ConnectedNotifier(this, phase3Clients)));
                    }
                    return;
                }
                return;
            }
            startRemoteService();
        }
    }

    /**
     * Enters step 2: the client's scopes become the required scopes plus those of optional APIs
     * that have not failed, and a StartServiceOperation is submitted.
     */
    void startSignIn() {
        this.currentStep = 2;
        this.apiClient.clientScopes = buildRequiredSet();
        this.pendingFutures.add(ExecutorProvider.get().submit(new StartServiceOperation(this)));
    }

    /**
     * Stores each failure under its API's key; for states other than 2 it may also become the
     * connection's reported failure. In state 1 the error qualifies only if error.a_3() is true or
     * an error resolution intent exists for error.a(); other states always qualify.
     */
    void recordFailure(ConnectionResult error, Api api, int state) {
        if (state != 2) {
            boolean forceRemoteError;
            int newPriority = api.getSpec().getPriority();

            boolean hasResolution = true;

            if (state == 1) {
                forceRemoteError = true;
            } else {
                forceRemoteError = false;
            }

            boolean errorCanBeResolved = error.a_3() || this.availability.getErrorResolutionIntent(error.a()) != null;
            if (!forceRemoteError || errorCanBeResolved) {
                // keep the earlier result unless the new one has a lower priority
                if (this.connectionResult != null && newPriority >= this.failedPriority) {
                    hasResolution = false;
                }
                if (hasResolution) {
                    this.connectionResult = error;
                    this.failedPriority = newPriority;
                }
            }
        }
        this.apiClient.failures.put(api.getClientKey(), error);
    }

    public GoogleApiClientConnecting(ClientState state, ClientSettings settings, Map options, ApiAvailabilityUtil availability, ClientBuilder builder, Lock lock, Context context) {
        this.currentStep = 0;
        this.connectPending = false;
        this.signInBundle = new Bundle();
        this.failedClients = new HashSet();
        this.pendingFutures = new ArrayList();
        this.apiClient = state;
        this.clientSettings = settings;
        this.clientOptions = options;
        this.availability = availability;
        this.clientBuilder = builder;
        this.lock = lock;
        this.context = context;
    }

    private String stepName(int step) {
        switch (step) {
            case 0:
                return "STEP_GETTING_SERVICE_BINDINGS";
            case 1:
                return "STEP_VALIDATING_ACCOUNT";
            case 2:
                return "STEP_AUTHENTICATING";
            case 3:
                return "STEP_GETTING_REMOTE_SERVICE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * onReset is called only on a connected sign-in client when revoke is true; the client is then
     * disconnected and the account dropped.
     */
    private void stopSignIn(boolean revoke) {
        if (this.signInClient != null) {
            if (this.signInClient.isConnected() && revoke) {
                this.signInClient.onReset();
            }
            this.signInClient.disconnect();
            this.signInAccount = null;
        }
    }

    /**
     * Completes connecting: clears the client state, cancels notifications on the executor, hands
     * the account to the sign-in client when shouldSignIn is set, and resets each client recorded
     * as failed.
     */
    private void finishConnecting() {
        this.apiClient.clearState();
        ExecutorProvider.get().execute(new ConnectingCleanupTask(this));
        if (this.signInClient != null) {
            if (this.shouldSignIn) {
                this.signInClient.onStateChanged(this.signInAccount, this.allowSignInCredential);
            }
            stopSignIn(false);
        }
        for (ClientKey key : (Set<ClientKey>) this.apiClient.failures.keySet()) {
            ((ApiServiceClient) this.apiClient.clients.get(key)).reset();
        }
        // A disconnect requested during connecting takes effect here instead of reporting
        // connected.
        if (this.connectPending) {
            this.connectPending = false;
            disconnect();
        } else {
            this.apiClient.callbacks.onConnected(this.signInBundle.isEmpty() ? null : this.signInBundle);
        }
    }

    /**
     * cancel(true) also interrupts tasks already running; the list is then emptied.
     */
    private void cancelPendingTasks() {
        Iterator it = this.pendingFutures.iterator();
        while (it.hasNext()) {
            ((Future) it.next()).cancel(true);
        }
        this.pendingFutures.clear();
    }

    @Override
    public String getStateName() {
        return "CONNECTING";
    }

    /**
     * Copies the required scopes, so adding optional ones leaves the settings unchanged. Example:
     * required {A}, with optional API X giving {B} and failed API Y giving {C}, yields {A, B}.
     */
    Set buildRequiredSet() {
        Set scopes = new HashSet(this.clientSettings.getRequiredScopes());
        Map optionMap = this.clientSettings.getOptionalApiSettings();
        for (Api api : (Set<Api>) optionMap.keySet()) {
            if (!this.apiClient.failures.containsKey(api.getClientKey())) {
                scopes.addAll((Set) optionMap.get(api));
            }
        }
        return scopes;
    }

    @Override
    public ApiCall enqueue(ApiCall s) {
        this.apiClient.pendingOperations.add(s);
        return s;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspension during connecting fails the attempt with code 8.
        handleFailure(new ConnectionResult(8, null));
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Valid only in step 3; each client's bundle is merged in, and the last callback of the
        // step completes the connection.
        if (checkStep(3)) {
            if (bundle != null) {
                this.signInBundle.putAll(bundle);
            }
            if (advanceStep()) {
                finishConnecting();
            }
        }
    }

    /**
     * Tears down the attempt: futures are cancelled, sign-in is stopped (revoking unless
     * cause.a_3() is true), and failures are cleared. The failure reaches onConnectionFailed
     * unless sign-in is required and isUserResolvable accepts the code; finish runs either way.
     */
    void handleFailure(ConnectionResult cause) {
        this.connectPending = false;
        cancelPendingTasks();
        stopSignIn(!cause.a_3());
        this.apiClient.failures.clear();
        this.apiClient.resetFailedClients();
        if (!this.apiClient.isSignInRequired() || !this.availability.isUserResolvable(this.context, cause.a())) {
            this.apiClient.notifyFailure();
            this.apiClient.callbacks.onConnectionFailed(cause);
        }
        this.apiClient.callbacks.finish();
    }

    @Override
    public void onConnectionFailed(ConnectionResult error, Api api, int priority) {
        if (checkStep(3)) {
            recordFailure(error, api, priority);
            if (advanceStep()) {
                finishConnecting();
            }
        }
    }

    /**
     * Counts one callback. Example with three clients: the first two calls return false; the third
     * returns true, or calls handleFailure with the stored result and returns false. Going below
     * zero means an extra callback and fails with code 8.
     */
    boolean advanceStep() {
        this.remainingCallbacks--;
        if (this.remainingCallbacks <= 0) {
            if (this.remainingCallbacks < 0) {
                Log.wtf("GoogleApiClientConnecting", "GoogleApiClient received too many callbacks for the given step. Clients may be in an unexpected state; GoogleApiClient will now disconnect.");
                handleFailure(new ConnectionResult(8, null));
                return false;
            } else if (this.connectionResult != null) {
                handleFailure(this.connectionResult);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Callers stop when this returns false, since the connection has already been failed.
     */
    boolean checkStep(int expectedStep) {
        if (this.currentStep != expectedStep) {
            Log.wtf("GoogleApiClientConnecting", new StringBuilder("GoogleApiClient connecting is in step " + stepName(this.currentStep) + " but received callback for step " + stepName(expectedStep)).toString());
            handleFailure(new ConnectionResult(8, null));
            return false;
        }
        return true;
    }

    boolean isFailureRecoverable(ConnectionResult result) {
        // Mode 2 accepts any failure, mode 1 only when result.a_3() is false, and mode 0 none.
        return this.connectMode == 2 || (this.connectMode == 1 && !result.a_3());
    }

    @Override
    public void disconnect() {
        // Operations whose getMinApkVersion() is 1 are kept. All others are cancelled and dropped.
        Iterator it = this.apiClient.pendingOperations.iterator();
        while (it.hasNext()) {
            PendingOperation op = (PendingOperation) it.next();
            if (op.getMinApkVersion() != 1) {
                op.cancel();
                it.remove();
            }
        }
        this.apiClient.clearPending();
        // With a failure already stored or nothing left queued, the attempt is torn down now;
        // otherwise connectPending defers the disconnect to finishConnecting.
        if (this.connectionResult != null || this.apiClient.pendingOperations.isEmpty()) {
            cancelPendingTasks();
            stopSignIn(true);
            this.apiClient.failures.clear();
            this.apiClient.resetFailedClients();
            this.apiClient.callbacks.finish();
            return;
        }
        this.connectPending = true;
    }

    @Override
    public void connect() {
        // Cancels a deferred disconnect; it starts nothing new.
        this.connectPending = false;
    }

    /**
     * Enters step 3, counting every client; failed clients are consumed at once, which may already
     * finish or fail the connection, and the rest are handed to an AccountConnectedNotifier on the
     * executor.
     */
    void startRemoteService() {
        ArrayList phase3Clients = new ArrayList();
        this.currentStep = 3;
        this.remainingCallbacks = this.apiClient.clients.size();
        for (ClientKey clientKey : (Set<ClientKey>) this.apiClient.clients.keySet()) {
            if (this.apiClient.failures.containsKey(clientKey)) {
                if (advanceStep()) {
                    finishConnecting();
                }
            } else {
                phase3Clients.add((ApiServiceClient) this.apiClient.clients.get(clientKey));
            }
        }
        if (!phase3Clients.isEmpty()) {
            this.pendingFutures.add(ExecutorProvider.get().submit(new AccountConnectedNotifier(this, phase3Clients)));
        }
    }

    /**
     * Abandons sign-in: scopes are emptied, and each recorded sign-in client without a failure
     * gets code 17, so startRemoteService consumes it without contacting it.
     */
    void clearFailedClients() {
        this.needsSignIn = false;
        this.apiClient.clientScopes = Collections.emptySet();
        for (ClientKey clientKey : (Set<ClientKey>) this.failedClients) {
            if (!this.apiClient.failures.containsKey(clientKey)) {
                this.apiClient.failures.put(clientKey, new ConnectionResult(17, null));
            }
        }
    }
}
