/*
 * Stand-in for the Feedback API of Google Play services (Play services cannot be had here). Its API
 * client connects to an in-process feedback service (see ConnectionSupervisor); sendFeedback hands
 * the report to that service through the API client, and the service keeps every report it is
 * sent, in memory, for a test or a run to read. Nothing leaves the machine.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends feedback reports through a connected API client.
 */
public final class FeedbackApi {
  static final String START_SERVICE_ACTION = "com.google.android.gms.feedback.internal.IFeedbackService";
  private static final int SERVICE_ID = 2;
  private static final ClientKey CLIENT_KEY = new ClientKey();

  /**
   * The feedback service of this process.
   */
  static final FeedbackService service = new FeedbackService();

  public static final Api api =
      new ApiDescriptor("Feedback.API", new FeedbackClientBuilder(), CLIENT_KEY);

  private FeedbackApi() {
  }

  /**
   * The report is sent once the client is connected (at once if it is).
   */
  public static void sendFeedback(ApiClient apiClient, FeedbackOptions options) {
    apiClient.enqueue(new SendFeedbackCall(apiClient, options));
  }

  /**
   * The reports the feedback service received so far, oldest first.
   */
  public static List getSentFeedback() {
    return service.getReports();
  }

  /**
   * The feedback service: it keeps the reports.
   */
  static final class FeedbackService extends Binder implements IInterface {
    private final ArrayList reports = new ArrayList();

    FeedbackService() {
      attachInterface(this, START_SERVICE_ACTION);
    }

    void keep(FeedbackOptions options) {
      synchronized (reports) {
        reports.add(options);
      }
    }

    List getReports() {
      synchronized (reports) {
        return new ArrayList(reports);
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }

  /**
   * Client of the feedback service.
   */
  static final class FeedbackClient extends BaseGmsClient {
    FeedbackClient(Context context, Looper looper, ClientSettings clientSettings,
        ConnectionCallbacks connectionCallbacks,
        OnConnectionFailedListener connectionFailedListener) {
      super(context, looper, SERVICE_ID, clientSettings, connectionCallbacks,
          connectionFailedListener);
    }

    @Override
    public String getServiceName() {
      return START_SERVICE_ACTION;
    }

    @Override
    public String getStartServiceAction() {
      return START_SERVICE_ACTION;
    }

    @Override
    public IInterface createServiceInterface(IBinder binder) {
      IInterface local = binder.queryLocalInterface(START_SERVICE_ACTION);
      return local instanceof FeedbackService ? local : null;
    }

    @Override
    public boolean requiresSignIn() {
      return false;
    }

    @Override
    public void reset() {
      disconnect2();
    }

    void send(FeedbackOptions options) throws android.os.DeadObjectException {
      ((FeedbackService) getService()).keep(options);
    }
  }

  static final class FeedbackClientBuilder extends ClientBuilder {
    @Override
    public ApiServiceClient createClient(Context context, Looper looper, ClientSettings clientSettings,
        ConnectionCallbacks connectionCallbacks,
        OnConnectionFailedListener connectionFailedListener) {
      return new FeedbackClient(context, looper, clientSettings, connectionCallbacks,
          connectionFailedListener);
    }
  }

  /**
   * The call that hands one report to the feedback client.
   */
  static final class SendFeedbackCall extends ApiCall {
    private final FeedbackOptions options;

    SendFeedbackCall(ApiClient apiClient, FeedbackOptions options) {
      super(CLIENT_KEY, apiClient);
      this.options = options;
    }

    @Override
    protected void doExecute(ApiServiceClient client) throws android.os.RemoteException {
      ((FeedbackClient) client).send(options);
      setResult(new Status(0, null, null));
    }

    @Override
    protected Status createFailedResult(Status status) {
      return status;
    }
  }
}
