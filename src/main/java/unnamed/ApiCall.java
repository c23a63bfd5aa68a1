/*
 * Base for one queued API operation. The constructor takes the client's looper for its pending
 * result and keeps the API key. execute runs the subclass's doExecute against a service client. A
 * remote failure becomes a failed result with status code 8 through setFailure, which rejects a
 * success status and passes the subclass's createFailedResult to setResult. A dead-object failure
 * is also rethrown to the caller after that result is set.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ApiCall extends LooperPendingResult
  implements PendingOperation {
  public ApiCall(ClientKey instance, ApiClient client) {
    super(((ApiClient)Preconditions.checkNotNull(client, "GoogleApiClient must not be null")).getLooper());
    api = ((ClientKey)Preconditions.checkNotNull(instance));
  }

  private AtomicReference clientRef = new AtomicReference();
  final ClientKey api;

  private void handleRemoteException(RemoteException e) {
    setFailure(new Status(8, e.getLocalizedMessage(), null));
  }

  @Override
  public int getMinApkVersion() {
    return 0;
  }

  @Override
  public final ClientKey getApi() {
    return api;
  }

  protected abstract void doExecute(ApiServiceClient executor) throws RemoteException;

  @Override
  public void setClientRef(ClientHolder holder) {
    clientRef.set(holder);
  }

  @Override
  public final void setFailure(Status status) {
    Preconditions.checkArgument(!status.isSuccess(), "Failed result must not be success");
    setResult(createFailedResult(status));
  }

  @Override
  public final void execute(ApiServiceClient executor) throws DeadObjectException {
    try {
      doExecute(executor);
    }catch (DeadObjectException e) { 
      handleRemoteException(e);
      throw e;
    } catch ( RemoteException e) {
      handleRemoteException(e);
    }
  }
}
