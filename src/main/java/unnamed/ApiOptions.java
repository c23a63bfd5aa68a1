/*
 * Options with no scopes and no sign-in requirement: getScopes returns null, which callers must
 * check.
 */
package unnamed;

import java.util.Set;

public final class ApiOptions {
  public Set getScopes() {
    return null;
  }

  public boolean requiresSignIn() {
    return false;
  }
}
