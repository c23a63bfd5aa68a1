package unnamed;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.api.Status;

/**
 * Callback of one log call, handed to the logger service, which reports the call's status to it.
 */
abstract class ClearcutLoggerCallbacks extends Binder implements StatusCallback {
  static final String DESCRIPTOR = "com.google.android.gms.clearcut.internal.IClearcutLoggerCallbacks";

  ClearcutLoggerCallbacks() {
    attachInterface(this, DESCRIPTOR);
  }

  /**
   * Receives the status of the log call.
   */
  public abstract void onStatus(Status status);

  @Override
  public void onResult(Status status) {
    onStatus(status);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
