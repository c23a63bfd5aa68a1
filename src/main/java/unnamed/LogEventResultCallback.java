/*
 * Relays the service's status to the owning LogEventMethod as its result; the status must be an
 * ApiStatus or the cast throws.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

final class LogEventResultCallback extends ClearcutLoggerCallbacks {
    private LogEventMethod method;

    LogEventResultCallback(LogEventMethod method) {
        this.method = method;
    }

    @Override
    public void onStatus(Status status) {
        this.method.setResult((ApiStatus) status);
    }
}
