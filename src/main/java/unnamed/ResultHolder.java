package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

/**
 * An API call as its {@link ClientState} runs it: the API it is for and how to run it on that API's
 * client or fail it.
 */
public interface ResultHolder {
  int getMinApkVersion();

  ClientKey getApi();

  void setClientRef(ClientHolder holder);

  void setFailure(Status status);

  void execute(ApiServiceClient client) throws DeadObjectException;
}
