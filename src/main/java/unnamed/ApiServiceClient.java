package unnamed;

import android.os.Bundle;

import java.io.PrintWriter;
import java.util.Set;

/**
 * One API's connection to its remote service, driven by a {@link ClientState}: it binds, gets the
 * remote service for an account and reports each step through the callbacks it was built with.
 * {@link BaseGmsClient} is the implementation for services reached through the service broker.
 */
public interface ApiServiceClient {
  /**
   * Starts binding; the outcome of the binding goes to callbacks.
   */
  void connectWithCallbacks(ConnectionFailureHandler callbacks);

  void disconnect2();

  /**
   * Drops the connection of a client whose part of a connection attempt failed.
   */
  void reset();

  boolean isConnected();

  boolean requiresSignIn();

  boolean requiresAccount();

  /**
   * Asks the bound broker for this API's service, for the given account and scopes.
   */
  void getRemoteService(RecognitionContext accountAccessor, Set scopes);

  void validateAccount(RecognitionContext accountAccessor);

  /**
   * Extras handed to the connection callbacks once the client is connected.
   */
  Bundle getAdditionalArgs();

  void dump(String prefix, PrintWriter writer);
}
