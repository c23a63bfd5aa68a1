package unnamed;

/**
 * Work posted to a {@link ClientState}'s looper by a state; it runs under the client's lock, and
 * only if the client is still in that state.
 */
abstract class ConnectionTask {
  final ConnectionState state;

  ConnectionTask(ConnectionState state) {
    this.state = state;
  }

  protected abstract void execute();
}
