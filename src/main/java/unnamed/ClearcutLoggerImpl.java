/*
 * Sends log events through an ApiClient on one shared single-thread scheduled executor and counts
 * requests in flight. The Context upload lazily creates and connects one managed client, and each
 * call replaces the scheduled DisconnectRunnable, so the client is dropped after idleTimeoutMs
 * with no uploads. dispatch queues a RetryingLogCall that waits for in-flight requests to finish
 * before disconnecting the given client.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ClearcutLoggerImpl implements Uploader {
    /**
     * Shared by all instances, created on first use in getExecutor and guarded by executorLock.
     */
    private static ScheduledExecutorService executor;
    private static final Object executorLock = new Object();
    /**
     * Incremented for each upload and decremented by RequestDoneCallback when the result arrives;
     * RetryingLogCall polls it.
     */
    static final PendingCounter activeRequests = new PendingCounter();
    /**
     * Two minutes, i.e. 120000 ms.
     */
    private static final long IDLE_DISCONNECT_MS = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
    final Clock clock;
    final Object timerLock = new Object();
    private final ClientFactory clientFactory;
    private final long idleTimeoutMs;
    /**
     * Earliest clock time at which DisconnectRunnable may disconnect; guarded by timerLock.
     */
    long lastUseTime = 0;

    private ScheduledFuture disconnectTask = null;
    ApiClient client = null;
    private final Runnable disconnectRunnable = new DisconnectRunnable(this);

    @Override
    public ExportResult upload(ApiClient apiClient, LogEventParcelable logEventParcelable) {
        activeRequests.increment();
        LogEventMethod method = new LogEventMethod(logEventParcelable, apiClient);
        method.addResultCallback(new RequestDoneCallback());
        return executeMethod(apiClient, method);
    }

    public ClearcutLoggerImpl() {
        this(new Clocks(), IDLE_DISCONNECT_MS, new DefaultClientFactory());
    }

    public ClearcutLoggerImpl(Clock clock, long idleDisconnectMillis, ClientFactory clientFactory) {
        this.clock = clock;
        this.idleTimeoutMs = idleDisconnectMillis;
        this.clientFactory = clientFactory;
    }

    final ScheduledExecutorService getExecutor() {
        synchronized (executorLock) {
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
        }
        return executor;
    }

    ExportResult executeMethod(ApiClient apiClient, LogMethodBase logMethod) {
        getExecutor().execute(new ExecuteRunnable(apiClient, logMethod));
        // The method itself serves as the result handle and is returned before the executor thread
        // enqueues it.
        return logMethod;
    }

    @Override
    public ExportResult upload(Context context, LogEventParcelable logEvent) {
        synchronized (timerLock) {
            if (this.client == null) {
                this.client = clientFactory.createClient(context);
                this.client.connect();
            }

            // With the default timeout and now at 1000, this becomes 121000; the task scheduled
            // below fires about then and disconnects only if no later upload has moved this value
            // forward.
            lastUseTime = clock.now() + idleTimeoutMs;

            if (disconnectTask != null) {
                // false lets a disconnect already running finish; that run still rechecks
                // lastUseTime under timerLock.
                disconnectTask.cancel(false);
            }

            disconnectTask = getExecutor().schedule(disconnectRunnable, idleTimeoutMs, TimeUnit.MILLISECONDS);
            return upload(this.client, logEvent);
        }
    }

    @Override
    public void dispatch(ApiClient client) {
        RetryingLogCall retryCall = new RetryingLogCall(this, client, client);
        synchronized (executorLock) {
            // Until some upload has created the executor, the call is enqueued on the calling
            // thread.
            if (executor == null) {
                client.enqueue(retryCall);
            }
            else {
                executor.execute(new DispatchRunnable(client, retryCall));
            }
        }
    }
}
