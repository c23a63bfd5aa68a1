package unnamed;

/**
 * A result for a {@link BaseGmsClient} that is handed over on the client's looper. Until it is
 * delivered or completed it is listed in the client's pendingCallbacks; a disconnect cancels it,
 * and a cancelled operation is delivered with a null result.
 */
public abstract class ClientOperation {
  private final BaseGmsClient client;
  private Object result;

  protected ClientOperation(BaseGmsClient client, Object result) {
    this.client = client;
    this.result = result;
    synchronized (client.pendingCallbacks) {
      client.pendingCallbacks.add(this);
    }
  }

  protected abstract void onResult(Object result);

  /**
   * Delivers the result (null if cancelled) and completes the operation.
   */
  public void start() {
    Object delivered;
    synchronized (this) {
      delivered = result;
    }
    onResult(delivered);
    complete();
  }

  public void cancel() {
    synchronized (this) {
      result = null;
    }
  }

  /**
   * Ends the operation without delivering it.
   */
  public void complete() {
    cancel();
    synchronized (client.pendingCallbacks) {
      client.pendingCallbacks.remove(this);
    }
  }
}
