/*
 * Handler bound to a given looper, or to the main looper by default, that reacts to message codes.
 * Code 2 fails the PendingResult in msg.obj with Status.b through setFailedResult, which has no
 * effect once a result is ready. Any code other than 1 or 2 is logged with Log.wtf.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;

final public class ResultHandler extends Handler {
  public ResultHandler(Looper looper) {
    super(looper);
  }

  public ResultHandler() {
    this(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      Pair pair = (Pair) msg.obj;
      Object callback = pair.first;
      Object result = pair.second;
      break;
    case 2:
      ((PendingResult)msg.obj).setFailedResult(Status.b);
      break;
    default:
      Log.wtf("AbstractPendingResult", "Don't know how to handle this message.");
    }
  }
}
