/*
 * Stand-in for Google Play services' ConnectionResult (Play services cannot be had here): the
 * outcome of connecting an API client, an error code and an optional resolution intent. Nothing
 * leaves the machine.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Outcome of connecting an API client: code 0 is success.
 */
public final class ConnectionResult {
  public static final int SUCCESS = 0;

  private final int errorCode;
  private final PendingIntent resolution;

  public ConnectionResult(int errorCode, PendingIntent resolution) {
    this.errorCode = errorCode;
    this.resolution = resolution;
  }

  /**
   * The error code.
   */
  public int a() {
    return errorCode;
  }

  /**
   * Whether the result carries an intent that can resolve the error.
   */
  public boolean a_3() {
    return errorCode != SUCCESS && resolution != null;
  }

  /**
   * Whether the connection succeeded.
   */
  public boolean b() {
    return errorCode == SUCCESS;
  }

  @Override
  public String toString() {
    return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
  }
}
