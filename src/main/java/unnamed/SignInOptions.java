package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Sign-in options of an {@link ApiClientBuilder}; no scope is asked for unless one is added.
 */
public final class SignInOptions {
  private final Set scopes = new HashSet();

  public Set getScopes() {
    return scopes;
  }
}
