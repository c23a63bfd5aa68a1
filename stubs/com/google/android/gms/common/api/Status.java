/*
 * Stand-in for Google Play services' Status (Play services cannot be had here): the outcome of an
 * API call, a status code, a message and an optional resolution intent. Nothing leaves the
 * machine.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ApiStatus;

/**
 * Outcome of an API call; codes of 0 and below are success.
 */
public final class Status implements ApiStatus, Parcelable {
  /**
   * The call gave no result in time (code 15).
   */
  public static final Status b = new Status(15, null, null);
  /**
   * The call was cancelled (code 16).
   */
  public static final Status c = new Status(16, null, null);

  private final int statusCode;
  private final String statusMessage;
  private final PendingIntent resolution;

  public Status(int statusCode, String statusMessage, PendingIntent resolution) {
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
    this.resolution = resolution;
  }

  public boolean isSuccess() {
    return statusCode <= 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the code, the message and the resolution (a flag, then the intent when there is one).
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeString(statusMessage);
    if (resolution != null) {
      dest.writeInt(1);
      resolution.writeToParcel(dest, flags);
    } else {
      dest.writeInt(0);
    }
  }

  @Override
  public String toString() {
    return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
  }
}
