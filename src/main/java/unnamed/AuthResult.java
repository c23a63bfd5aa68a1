package unnamed;

import android.content.Intent;

/**
 * An object returned by AuthHandler about the authentication result.
 */
public final class AuthResult {

  /**
   * Each constructor sets one field and the other stays null, so callers check which one is
   * present.
   */
  private Intent intent = null;
  private String token = null;

  /**
   * Constructs an AuthResult with the intent.
   * 
   * @param i The intent.
   */
  public AuthResult(Intent i) {
    intent = i;
  }

  /**
   * Constructs an AuthResult with a token.
   * 
   * @param t The token string.
   */
  public AuthResult(String t) {
    token = t;
  }

  /**
   * Returns the intent.
   * 
   * @return The intent.
   */
  public Intent getIntent() {
    return intent;
  }

  /**
   * Returns the token string.
   * 
   * @return The token string.
   */
  public String getToken() {
    return token;
  }
}
