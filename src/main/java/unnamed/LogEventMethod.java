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
     * Test codes and experiment IDs are filled only when the event has none. a_5 is then
     * serialized into a_3 before sending.
     */
    protected void doExecute(ClearcutService service) throws RemoteException {
        final LogEventResultCallback callback = new LogEventResultCallback(this);
        try {
        	if (this.event.a_6 != null && this.event.a_5.testCodes.length == 0) {
        		this.event.a_5.testCodes = this.event.a_6.getTestCodes();
        	}
        	if (this.event.b != null && this.event.a_5.experimentIds.length == 0) {
        		this.event.a_5.experimentIds = this.event.b.getExperimentIds();
        	}
            this.event.a_3 = ProtoMessage2.toByteArray(this.event.a_5);
        } catch (Throwable e) {
            Log.e("ClearcutLoggerApiImpl", "MessageNanoProducer " + this.event.a_6.toString() + " threw: " + e.toString());
            return;
        }
        // The callback sets this method's result when the service answers.
        service.dispatchLogEvent(callback, this.event);
    }

    @Override
    protected void doExecute(ApiClient2 client) throws RemoteException {
        doExecute((ClearcutService) client);
    }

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
