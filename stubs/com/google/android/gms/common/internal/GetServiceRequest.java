/*
 * Stand-in for Google Play services' GetServiceRequest (Play services cannot be had here): what a
 * client asks the service broker for, the service id, the calling package, scopes, extras and
 * account. Nothing leaves the machine.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import unnamed.RecognitionContext;

/**
 * A request to the service broker for one service. The a(...) setters return the request.
 */
public final class GetServiceRequest {
  private final int version;
  private final int serviceId;
  private final int clientVersion;
  private String callingPackage;
  private IBinder accountAccessorBinder;
  private RecognitionContext accountAccessor;
  private Scope[] scopes;
  private Bundle extraArgs;
  private Account account;

  public GetServiceRequest(int serviceId) {
    this(1, serviceId, 0, null, null, null, null, null);
  }

  /**
   * The request as read from a parcel (see unnamed.GetServiceRequestCreator).
   */
  public GetServiceRequest(int version, int serviceId, int clientVersion, String callingPackage,
      IBinder accountAccessorBinder, Scope[] scopes, Bundle extraArgs, Account account) {
    this.version = version;
    this.serviceId = serviceId;
    this.clientVersion = clientVersion;
    this.callingPackage = callingPackage;
    this.accountAccessorBinder = accountAccessorBinder;
    this.scopes = scopes;
    this.extraArgs = extraArgs;
    this.account = account;
  }

  public GetServiceRequest a(String callingPackage) {
    this.callingPackage = callingPackage;
    return this;
  }

  public GetServiceRequest a(Bundle extraArgs) {
    this.extraArgs = extraArgs;
    return this;
  }

  public GetServiceRequest a(Set scopes) {
    this.scopes = (Scope[]) scopes.toArray(new Scope[scopes.size()]);
    return this;
  }

  public GetServiceRequest a(Account account) {
    this.account = account;
    return this;
  }

  public GetServiceRequest a(RecognitionContext accountAccessor) {
    this.accountAccessor = accountAccessor;
    return this;
  }

  @Override
  public String toString() {
    return "GetServiceRequest{version=" + version + ", serviceId=" + serviceId + ", clientVersion="
        + clientVersion + ", package=" + callingPackage + ", account=" + account + "}";
  }
}
