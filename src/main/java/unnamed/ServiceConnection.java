package unnamed;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binding of a {@link BaseGmsClient} to the service broker, tagged with the client's generation when
 * it was made. The outcome of the binding reaches the client's handler as message 3 (code 0 for
 * success); a lost binding suspends the connection (message 4).
 */
final class ServiceConnection implements android.content.ServiceConnection {
  private final BaseGmsClient client;
  private final int generation;

  ServiceConnection(BaseGmsClient client, int generation) {
    this.client = client;
    this.generation = generation;
  }

  /**
   * Only a broker in this process is understood; any other binder counts as an invalid service
   * (code 9).
   */
  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    IInterface broker = binder == null ? null : binder.queryLocalInterface(RemoteService.DESCRIPTOR);
    int code;
    if (broker instanceof RemoteService) {
      client.remoteService = (RemoteService) broker;
      code = 0;
    } else {
      code = 9;
    }
    client.handler.sendMessage(client.handler.obtainMessage(3, generation, code));
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    client.remoteService = null;
    client.handler.sendMessage(client.handler.obtainMessage(4, generation, 1));
  }
}
