package unnamed;

import android.accounts.Account;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * What every client of one {@link ClientState} is built with: the account, the scopes asked for
 * and the calling package and class.
 */
public final class ClientSettings {
  private final Account account;
  private final Set requiredScopes;
  private final Set allScopes;
  private final Map optionalApiSettings;
  private final String packageName;
  private final String className;
  private Integer clientSessionId;

  /**
   * optionalApiSettings maps an API to the set of scopes it asks for; signInScopes are asked for by
   * sign-in. Null sets count as empty.
   */
  public ClientSettings(Account account, Set requiredScopes, Map optionalApiSettings,
      String packageName, String className, Set signInScopes) {
    this.account = account;
    this.requiredScopes = requiredScopes == null
        ? Collections.emptySet() : Collections.unmodifiableSet(requiredScopes);
    this.optionalApiSettings = optionalApiSettings == null
        ? Collections.emptyMap() : optionalApiSettings;
    this.packageName = packageName;
    this.className = className;
    Set all = new HashSet(this.requiredScopes);
    if (signInScopes != null) {
      all.addAll(signInScopes);
    }
    for (Iterator it = this.optionalApiSettings.values().iterator(); it.hasNext();) {
      Set scopes = (Set) it.next();
      if (scopes != null) {
        all.addAll(scopes);
      }
    }
    this.allScopes = Collections.unmodifiableSet(all);
  }

  public Account getAccount() {
    return account;
  }

  /**
   * Every scope asked for: the required ones, sign-in's and the optional APIs'.
   */
  public Set getScopes() {
    return allScopes;
  }

  public Set getRequiredScopes() {
    return requiredScopes;
  }

  public Map getOptionalApiSettings() {
    return optionalApiSettings;
  }

  /**
   * Flags for binding a client's service: the service is created when bound.
   */
  public int getBindFlags() {
    return Context.BIND_AUTO_CREATE;
  }

  /**
   * Tags the settings with the session of the client that uses them for sign-in.
   */
  public void setClientSessionId(Integer clientSessionId) {
    this.clientSessionId = clientSessionId;
  }

  @Override
  public String toString() {
    return "ClientSettings[" + packageName + "/" + className + ", session " + clientSessionId
        + ", scopes " + allScopes + "]";
  }
}
