/*
 * Process-wide logger that sends events and counters through a ClearcutLogger paired with an
 * ApiClient. getInstance builds the single instance from the application context and registers it
 * for the client's connection and failure callbacks. trackEvent logs an event immediately.
 * trackCounters starts a connection and exports the counter store through the client, and
 * onConnected hands the client to the logger's dispatch. The tracking methods and onConnected are
 * synchronized on the instance.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.apps.inputmethod.libs.logging.ILogTracker;
import com.google.android.gms.common.ConnectionResult;

public final class PlayLogger implements ILogTracker, ConnectionCallbacks, OnConnectionFailedListener {
    private static PlayLogger instance;
    private ClearcutLogger logger;
    private CounterStore counters;
    private ApiClient client;

    public static synchronized PlayLogger getInstance(Context context) {
        PlayLogger playLogger;
        synchronized (PlayLogger.class) {
            if (instance == null) {
                // The application context is used so the singleton does not hold on to a
                // shorter-lived context.
                instance = new PlayLogger(context.getApplicationContext());
                // Callbacks are registered right after construction, before any caller receives
                // the instance.
                instance.client.registerConnectionCallbacks(instance);
                instance.client.registerConnectionFailedListener(instance);
            }
            playLogger = instance;
        }
        return playLogger;
    }

    private PlayLogger(Context context) {
        this.logger = new ClearcutLogger(context, "IME", null, null);
        this.counters = new CounterStore(this.logger, "IME_COUNTERS", Integer.MAX_VALUE);
        this.client = new ApiClientBuilder(context).addApi2(ClearcutLogger.API).build();
    }

    @Override
    public synchronized void trackCounters() {
        try {
            this.client.connect();
        } catch (Exception e) {
            Logger.e("Shouldn't happen in production code.");
            return;
        }
        this.counters.export(this.client);
    }

    @Override
    public synchronized void trackEvent(LogEvent event, int eventCode) {
        // The event is serialized to bytes, tagged with eventCode and logged at once; the log line
        // repeats it via toString.
        LogEventBuilder builder = this.logger.newEvent(ProtoMessage.toByteArray(event));
        builder.setEventCode(eventCode);
        builder.log();
        Logger.i("Track: %s", event.toString());
    }

    @Override
    public synchronized CounterStore getCounters() {
        return this.counters;
    }

    @Override
    public synchronized void onConnected(Bundle bundle) {
        // Throws from checkState when the callback arrives off the main thread, before anything is
        // dispatched.
        Preconditions.checkState(ComponentToggler.isMainThread(), "onConnected should run from UI thread");
        this.logger.dispatch(this.client);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.i("Play Logger Connection is suspended.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.e("PlayLogger can't connect to GoogleApiClient: %d", Integer.valueOf(connectionResult.a()));
    }
}
