/*
 * A log call that serializes its event and sends it to the clearcut service, with a callback that
 * sets this call's result from the returned status.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.Status;

final class LogEventMethod extends LogMethodBase {
    private final LogEventParcelable event;

    LogEventMethod(LogEventParcelable event, ApiClient client) {
        super(client);
        this.event = event;
    }
    
	@Override
	protected Status createFailedResult(Status status) {
		return status;
	}

    /**
     * The metric's bytes fill the event's payload only when the event has none. The event is then
     * serialized into the parcel's payload before sending.
     */
    protected void doExecute(ClearcutService service) throws RemoteException {
        final LogEventResultCallback callback = new LogEventResultCallback(this);
        try {
        	if (this.event.metric != null && this.event.extension.payload.length == 0) {
        		this.event.extension.payload = this.event.metric.toByteArray();
        	}
            this.event.payload = ProtoMessage2.toByteArray(this.event.extension);
        } catch (Throwable e) {
            Log.e("ClearcutLoggerApiImpl", "MessageNanoProducer " + this.event.metric + " threw: " + e.toString());
            return;
        }
        service.dispatchLogEvent(callback, this.event);
    }

    /**
     * The client passed in must be a ClearcutService; otherwise the cast throws.
     */
    @Override
    protected void doExecute(ApiServiceClient client) throws RemoteException {
        doExecute((ClearcutService) client);
    }

    /**
     * Equality depends only on the wrapped event, so calls for equal events compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LogEventMethod)) {
            return false;
        }
        return this.event.equals(((LogEventMethod) object).event);
    }

    @Override
    public String toString() {
        return "MethodImpl(" + this.event + ")";
    }
}
