/*
 * Stand-in for Google Play services' ValidateAccountRequest (Play services cannot be had here): a
 * client's request to check its account for the scopes it asks for. Nothing leaves the machine.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import unnamed.RecognitionContext;

/**
 * A request to validate an account for scopes.
 */
public final class ValidateAccountRequest {
  private final RecognitionContext accountAccessor;
  private final Scope[] scopes;
  private final String callingPackage;
  private final Bundle extras;

  public ValidateAccountRequest(RecognitionContext accountAccessor, Scope[] scopes,
      String callingPackage, Bundle extras) {
    this.accountAccessor = accountAccessor;
    this.scopes = scopes;
    this.callingPackage = callingPackage;
    this.extras = extras;
  }

  @Override
  public String toString() {
    return "ValidateAccountRequest{package=" + callingPackage + ", scopes=" + scopes.length + "}";
  }
}
