/*
 * Stand-in for Google Play services' ResolveAccountResponse (Play services cannot be had here): the
 * account that sign-in resolved, with its outcome and flags. Nothing leaves the machine.
 */
package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;

import unnamed.RecognitionContext;

/**
 * Outcome of resolving the account to sign in with.
 */
public final class ResolveAccountResponse {
  private final ConnectionResult result;
  private final RecognitionContext accountAccessor;
  private final boolean saveDefaultAccount;
  private final boolean fromCrossClientAuth;

  public ResolveAccountResponse(ConnectionResult result, RecognitionContext accountAccessor,
      boolean saveDefaultAccount, boolean fromCrossClientAuth) {
    this.result = result;
    this.accountAccessor = accountAccessor;
    this.saveDefaultAccount = saveDefaultAccount;
    this.fromCrossClientAuth = fromCrossClientAuth;
  }

  /**
   * The outcome.
   */
  public ConnectionResult a() {
    return result;
  }

  /**
   * The resolved account's accessor.
   */
  public RecognitionContext a_2() {
    return accountAccessor;
  }

  /**
   * Whether the account is to be kept as the default.
   */
  public boolean a_3() {
    return saveDefaultAccount;
  }

  /**
   * Whether the account came from cross-client authorization.
   */
  public boolean b() {
    return fromCrossClientAuth;
  }
}
